/*
 * Tests the bulk operation sheet that a long press on a song row opens. Deleting the held song
 * removes its row, deletes its file and clears its recent-play entry. Removing a song from a
 * playlist leaves the playlist's other songs in place. Both tests reach the sheet through the same
 * helper and check stored data as well as the rows shown.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.PlaylistAdapter;
import com.fenvaro.musiclib.adapter.library.TracksAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.util.MusicLibraryUtils;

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

    /**
     * Waits until the operating dialog is attached and has a view, then returns that view so its
     * buttons can be clicked.
     */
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
        // Recording one play for the song gives the recent count of 1 that the deletion must bring
        // to 0.
        recent.addRecent(song.getId());

        row(list, 1).performLongClick();
        bulk().findViewById(R.id.rb_operating_delete).performClick();
        // Delete asks for confirmation first, and the prompt is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_ok).performClick();

        // The rows drop from three to two once deletion completes, so the file and recent checks
        // wait for that first.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(new File(song.getSongPath()).exists());
        assertEquals(0, recent.getRecentCount());
    }

    @Test
    public void removingFromAPlaylistKeepsTheOtherSongs() throws Exception {
        RecyclerView tracks = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 3);
        long road = MusicLibraryUtils.getOrCreatePlaylist(main, "Road");
        for (Music song : ((TracksAdapter) tracks.getAdapter()).getData()) {
            // All three library songs go into playlist Road, so its detail list should show three
            // rows.
            new MusicLibraryUtils().addToPlaylist(main, song.getId(), road);
        }
        // Sent so the playlist tab picks up the new Road playlist.
        main.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));

        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(3);
        RecyclerView playlists = main.findViewById(R.id.playlist_recyclerView);
        waitFor(() -> playlists.getAdapter() != null && playlists.getAdapter().getItemCount() >= 4);
        // Road's position is searched by name; if Road were missing, at would stay -1 and opening
        // the row would fail.
        int at = -1;
        for (int i = 0; i < playlists.getAdapter().getItemCount(); i++) {
            if ("Road".equals(((PlaylistAdapter) playlists.getAdapter()).getData().get(i).getName())) at = i;
        }
        row(playlists, at).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView() != null);
        RecyclerView songs = main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView().findViewById(R.id.detail_recyclerView);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3);

        row(songs, 0).performLongClick();
        bulk().findViewById(R.id.rb_operating_remove).performClick();

        // The stored playlist already holds two songs right after the click, while the shown list
        // may update later, hence the wait after it.
        assertEquals(2, new MusicLibraryUtils().getPlaylistMusics(main, road).size());
        waitFor(() -> songs.getAdapter().getItemCount() == 2);
    }
}
