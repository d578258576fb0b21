package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.PlaylistAdapter;
import com.fenvaro.musiclib.model.entity.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class PlaylistsTabTest extends LibraryTestBase {

    private static boolean lists(RecyclerView list, String name) {
        for (Playlist playlist : ((PlaylistAdapter) list.getAdapter()).getData()) {
            if (name.equals(playlist.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void create(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_create_playlist)).setText(name);
        dialog.findViewById(R.id.btn_create_playlist_ok).performClick();
    }

    @Test
    public void newPlaylistIsListedAndItsNameCanBeUsedOnce() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(3);
        RecyclerView list = main.findViewById(R.id.playlist_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);

        main.findViewById(R.id.iv_playlist_add).performClick();
        create("  ");
        assertEquals(main.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        create("Road");
        waitFor(() -> lists(list, "Road"));

        main.findViewById(R.id.iv_playlist_add).performClick();
        create("Road");
        assertEquals(main.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
