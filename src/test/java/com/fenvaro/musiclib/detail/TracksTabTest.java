/*
 * Checks that starting playback from the tracks tab fills the application's play queue and sends
 * the toggle-play broadcast, whether a row, the shuffle-all button or a search result is tapped.
 * The tests read shared state straight from CooApplication (currentIndex, musicList) and reset
 * MusicService.instance to imitate a fresh process. barsOnlyOn inspects the first three rows to
 * tell which one shows the playing indicator.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class TracksTabTest extends LibraryTestBase {

    @Test
    public void tappedSongPlaysTheListFromThere() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // Tapping the second row queues the whole three-song list and starts at index 1, rather
        // than queueing one song.
        row(list, 1).performClick();

        CooApplication app = CooApplication.getInstance();
        assertEquals(1, app.currentIndex);
        assertEquals(3, app.musicList.size());
        assertTrue(broadcast("TOGGLE_PLAY"));
    }

    @Test
    public void shuffleAllPlaysWhenTheServiceComesUpAfterTheList() throws Exception {
        // as in a new process: no service and no queue yet, so no song is known
        MusicService.instance = null;
        // With no service and no queue the activity has no song to mark as playing, which
        // barsOnlyOn confirms by being passed a null title.
        CooApplication.getInstance().musicList = null;
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = early.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(barsOnlyOn(list, null));
        // The service is created only after the list is on screen, so the shuffle click must cope
        // with a service that loaded late; waiting for SERVICE_LOAD_DATA_FINISH puts the click
        // after that load.
        Robolectric.buildService(MusicService.class).create();
        waitFor(() -> broadcast("SERVICE_LOAD_DATA_FINISH"));
        // Clearing recorded broadcasts makes the TOGGLE_PLAY check below see only what the shuffle
        // click sent.
        shadowOf(early.getApplication()).clearBroadcastIntents();

        early.findViewById(R.id.ll_track_random).performClick();

        assertTrue(broadcast("TOGGLE_PLAY"));
        // The random pick is not known in advance, so the expected row comes from currentMusic
        // once playback has started.
        waitFor(() -> barsOnlyOn(list, CooApplication.getInstance().currentMusic().getTitle()));
    }

    /** The playing bars show on the row of that title only (none for null). */
    private static boolean barsOnlyOn(RecyclerView list, String title) {
        // Only rows 0 to 2 are checked, matching the three-song lists the tests wait for.
        for (int i = 0; i < 3; i++) {
            android.view.View row = row(list, i);
            boolean bars = row.findViewById(R.id.iv_track_effect).getVisibility() == android.view.View.VISIBLE;
            // A row fails when its bars' visibility disagrees with whether its title equals the
            // given one; String.equals(null) is false, so with a null title every row must hide
            // its bars.
            if (bars != ((TextView) row.findViewById(R.id.tv_track_title)).getText().toString().equals(title)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void searchPlaysTheMatchingSongs() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SearchFragmentDialog") != null);
        android.view.View search = main.getSupportFragmentManager().findFragmentByTag("SearchFragmentDialog").getView();
        ((TextView) search.findViewById(R.id.et_search)).setText("ar");
        RecyclerView results = search.findViewById(R.id.search_recyclerView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);

        row(results, 0).performClick();

        CooApplication app = CooApplication.getInstance();
        // Playing a search result queues only the results, here one song, not the whole library.
        assertEquals(1, app.musicList.size());
        assertEquals("Charlie", app.musicList.get(0).getTitle());
        assertTrue(broadcast("TOGGLE_PLAY"));
    }
}
