package com.fenvaro.musiclib.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvaro.musiclib.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class StorageBrowserDialogTest {

    private static View row(ListView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.storage_list_item_checkbox);
            if (name.equals(box.getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickedEntryIsHandedOnNotTheFolderItIsIn() throws Exception {
        File folder = new File(AppConfig.rootPath, "Lyrics");
        folder.mkdirs();
        new File(folder, "song.lrc").createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        StorageBrowserDialog dialog = new StorageBrowserDialog(activity, picked::add);
        dialog.show();
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.storage_list);

        // open the folder, then check the file in it and confirm
        View folderRow = row(list, "Lyrics");
        list.performItemClick(folderRow, list.getPositionForView(folderRow), 0);
        ((CheckBox) row(list, "song.lrc").findViewById(R.id.storage_list_item_checkbox)).setChecked(true);
        row(list, "song.lrc");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(new File(folder, "song.lrc").getAbsolutePath()), picked);
    }
}
