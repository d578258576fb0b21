/*
 * Drives the tracks list on the main screen through its overflow popup and checks that sort and
 * view-mode choices reach both the list and the stored preferences. Each test waits for the
 * three-item adapter, clicks the more icon, then a submenu row in the popup, then an option. The
 * popup is fetched again after every click because each click can show a new window. The sort test
 * also builds a second MainActivity to show that the stored order is used again after reopening.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.TracksAdapter;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class SortAndViewModeTest extends LibraryTestBase {

    /**
     * Robolectric records the most recent popup the application showed, so this must be called
     * after the click that opens the wanted window or it returns the earlier one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Casts the adapter to TracksAdapter and reads item 0, so callers first wait until the list
     * has loaded its rows.
     */
    private static String firstTitle(RecyclerView list) {
        return ((TracksAdapter) list.getAdapter()).getData().get(0).getTitle();
    }

    @Test
    public void descendingSortReordersTheTracksAndStays() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // With three rows in ascending title order, Alpha comes first; the descending check below
        // starts from this state.
        assertEquals("Alpha", firstTitle(list));

        main.findViewById(R.id.iv_more).performClick();
        popup().getContentView().findViewById(R.id.rl_sort).performClick();
        // This popup() call comes after the rl_sort click, so it reaches the sort submenu rather
        // than the first menu.
        popup().getContentView().findViewById(R.id.tv_sort_za).performClick();

        waitFor(() -> "Charlie".equals(firstTitle(list)));
        // The choice is stored as a sort clause under key_sort_track, and the reopened activity
        // below must again list Charlie first, so the order outlives the first activity.
        assertEquals("title_key DESC", PreferenceUtils.getPreference(main, "key_sort_track", ""));
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView again = reopened.findViewById(R.id.track_recyclerView);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3);
        assertEquals("Charlie", firstTitle(again));
    }

    @Test
    public void gridViewModeShowsTwoColumns() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.iv_more).performClick();
        popup().getContentView().findViewById(R.id.rl_view_as).performClick();
        ((TextView) popup().getContentView().findViewById(R.id.tv_view_grid)).performClick();

        // The cast requires the layout manager to be a GridLayoutManager at this point; only its
        // span count changes with the mode.
        waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 2);
        // The mode is stored as an int under key_views, and the default given here applies only if
        // nothing was stored.
        assertEquals(1002, PreferenceUtils.getPreference(main, "key_views", 1001));
    }
}
