/*
 * Tests the playlists tab. Creating a playlist rejects a blank name and a name already in use. The
 * last-added list follows the period chosen for it. Playlists that finish loading after the tab is
 * first drawn still appear. startHosts adds a fourth song dated ten days back, so a one-week
 * period leaves it out while the starting count includes all four.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.PlaylistAdapter;
import com.fenvaro.musiclib.model.entity.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.media.MediaStoreHost;
import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class PlaylistsTabTest extends LibraryTestBase {

    @Override
    protected void startHosts() throws Exception {
        // a fourth song, added ten days ago
        File old = MediaStoreHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music"), "Delta", "Dan", "Air", 45);
        // 10 × 24 × 3600 × 1000 = 864,000,000 ms, ten days; the L suffix keeps the product in long
        // arithmetic before it is subtracted from the current time.
        old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
    }

    /**
     * True when any playlist the adapter holds has exactly the given name.
     */
    private static boolean lists(RecyclerView list, String name) {
        for (Playlist playlist : ((PlaylistAdapter) list.getAdapter()).getData()) {
            if (name.equals(playlist.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the name field of the latest dialog, which is the create-playlist dialog, and presses
     * its OK button.
     */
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
        // A name of only spaces is refused with the empty-name toast.
        create("  ");
        assertEquals(main.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        create("Road");
        waitFor(() -> lists(list, "Road"));

        main.findViewById(R.id.iv_playlist_add).performClick();
        create("Road");
        assertEquals(main.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
        // A refused duplicate leaves the create dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lastAddedListsTheSongsOfTheChosenPeriod() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(3);
        RecyclerView list = main.findViewById(R.id.playlist_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        PlaylistAdapter playlists = (PlaylistAdapter) list.getAdapter();
        // Row 0 is the last-added list; before a period is chosen, it counts all four songs, the
        // ten-day-old one included.
        assertEquals(4, playlists.getData().get(0).getSongCount());

        // last added → more → period: one week
        row(list, 0).findViewById(R.id.iv_playlist_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_playlist_more_weekends).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        row(weeks.findViewById(R.id.week_recyclerView), 0).performClick();
        weeks.findViewById(R.id.btn_week_ok).performClick();
        // Choosing row 0 of the period list and pressing OK drops the count to 3, leaving out the
        // ten-day-old song.
        waitFor(() -> playlists.getData().get(0).getSongCount() == 3);

        row(list, 0).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView() != null);
        RecyclerView songs = main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView().findViewById(R.id.detail_recyclerView);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3);
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void playlistsLoadedAfterTheTabIsDrawnAreShown() throws Exception {
        // a library opened again, drawn before its lists are loaded
        PausedExecutorService worker = new PausedExecutorService();
        // The paused executor holds every AsyncTask until runAll, so the activity can be created
        // and its tab drawn while the playlist loads have not yet run.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        // A second MainActivity, built apart from main, is the library opened again.
        MainActivity library = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) library.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(3);
        RecyclerView list = library.findViewById(R.id.playlist_recyclerView);
        // Lets the main looper lay out the tab while no playlists are loaded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // runAll returns how many tasks it ran; looping until it returns 0 also runs tasks queued
        // by earlier ones, with the main looper idled between rounds so their results reach the
        // list.
        while (worker.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The tall h900dp screen leaves room for all three rows, so the child count shows whether
        // the loaded playlists were drawn.
        assertEquals(3, list.getChildCount());
    }
}
