/*
 * Tests the album sheet opened from an album row's more button. Play all replaces the play list
 * with the album's songs, while queue appends them to the list already playing. A shared helper
 * opens the sheet for album Sky and waits until its background load has filled the sheet's song
 * list.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.AlbumAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.ArtistAlbumDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class ArtistAlbumSheetTest extends LibraryTestBase {

    /** Opens the sheet of album Sky (Bravo, Charlie) from its row's more button. */
    private View skySheet() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(2);
        RecyclerView albums = main.findViewById(R.id.album_recyclerView);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
        int sky = ((AlbumAdapter) albums.getAdapter()).getData().get(0).getName().equals("Sky") ? 0 : 1;
        row(albums, sky).findViewById(R.id.iv_album_more).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ArtistAlbumFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("ArtistAlbumFragmentDialog").getView() != null);
        // the sheet loads the album's songs in the background
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("ArtistAlbumFragmentDialog");
        // The loaded songs are only reachable through the sheet's private songs field, so it is
        // read by reflection; waiting on its size keeps the buttons from being clicked before the
        // sheet has songs to act on.
        Field songs = ArtistAlbumDialog.class.getDeclaredField("songs");
        songs.setAccessible(true);
        waitFor(() -> {
            try {
                return ((List<?>) songs.get(sheet)).size() == 2;
            } catch (IllegalAccessException e) {
                // The checked exception cannot leave the lambda, so it is rethrown as a test
                // failure.
                throw new AssertionError(e);
            }
        });
        return sheet.getView();
    }

    @Test
    public void playAllPlaysTheAlbumSongs() throws Exception {
        skySheet().findViewById(R.id.rb_artist_album_play).performClick();

        CooApplication app = CooApplication.getInstance();
        // Each entry must come from Sky, so the list holds only the album and nothing left over.
        assertEquals(2, app.musicList.size());
        for (Music song : app.musicList) {
            assertEquals("Sky", song.getAlbum());
        }
        assertTrue(broadcast("TOGGLE_PLAY"));
    }

    @Test
    public void queueAppendsTheAlbumSongsToThePlayingList() throws Exception {
        RecyclerView tracks = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 3);
        // Tapping the first track makes the three library songs the play list before the album is
        // queued.
        row(tracks, 0).performClick();

        skySheet().findViewById(R.id.rb_artist_album_queue).performClick();

        CooApplication app = CooApplication.getInstance();
        // Three playing songs plus Sky's two give five, and index 4 is the last one appended.
        assertEquals(5, app.musicList.size());
        assertEquals("Sky", app.musicList.get(4).getAlbum());
    }
}
