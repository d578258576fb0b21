package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.TracksAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.RecentPlayDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class BulkOperationsTest extends LibraryTestBase {

    private View bulk() throws InterruptedException {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OperatingFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("OperatingFragmentDialog").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("OperatingFragmentDialog").getView();
    }

    @Test
    public void deletingTheHeldSongRemovesItsFileAndRecentPlay() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Music song = ((TracksAdapter) list.getAdapter()).getData().get(1);
        RecentPlayDao recent = new RecentPlayDao(main.getApplicationContext());
        recent.addRecent(song.getId());

        row(list, 1).performLongClick();
        bulk().findViewById(R.id.rb_operating_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_ok).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(new File(song.getSongPath()).exists());
        assertEquals(0, recent.getRecentCount());
    }
}
