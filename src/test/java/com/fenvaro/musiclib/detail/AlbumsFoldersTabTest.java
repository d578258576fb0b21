/*
 * Tests the album and folder tabs of the library. Opening an entry shows its songs in a detail
 * dialog. Tapping one of those songs replaces the play list with just that entry's songs, starts
 * at the tapped row and sends the toggle-play broadcast. The folder test also checks that back
 * closes the dialog again.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.AlbumAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class AlbumsFoldersTabTest extends LibraryTestBase {

    /**
     * Waits for the detail dialog to be attached with a view, then for its list to hold exactly
     * count rows, since the songs arrive after the dialog is shown; returns that list.
     */
    private RecyclerView openedSongs(int count) throws Exception {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView() != null);
        RecyclerView songs = main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView().findViewById(R.id.detail_recyclerView);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == count);
        return songs;
    }

    @Test
    public void albumOpensItsSongsWhichPlayFromThere() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(2);
        RecyclerView albums = main.findViewById(R.id.album_recyclerView);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);

        // The adapter's album order is not fixed, so the Sky row is found by name: 0 if the first
        // album is Sky, otherwise 1.
        int sky = ((AlbumAdapter) albums.getAdapter()).getData().get(0).getName().equals("Sky") ? 0 : 1;
        row(albums, sky).performClick();
        row(openedSongs(2), 1).performClick();

        CooApplication app = CooApplication.getInstance();
        assertEquals(2, app.musicList.size());
        assertEquals("Sky", app.musicList.get(app.currentIndex).getAlbum());
        // Tapping row 1 of Sky's two songs gives a two-song play list that starts at index 1.
        assertEquals(1, app.currentIndex);
        assertTrue(broadcast("TOGGLE_PLAY"));
    }

    @Test
    public void folderOpensItsSongsWhichPlayFromThereAndBackClosesThem() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(4);
        RecyclerView folders = main.findViewById(R.id.folder_recyclerView);
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1);

        row(folders, 0).performClick();
        // The single folder holds all three songs, so tapping row 2 leaves a three-song list with
        // currentIndex 2.
        row(openedSongs(3), 2).performClick();

        CooApplication app = CooApplication.getInstance();
        assertEquals(3, app.musicList.size());
        assertEquals(2, app.currentIndex);
        assertTrue(broadcast("TOGGLE_PLAY"));

        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog") == null);
    }
}
