/*
 * Tests the per-song actions reached from a track row's more menu, along with the bulk sheet's
 * select-all. Play next puts a song right after the playing one. Delete removes the song from the
 * list, the play queue, search and the folder counts. Select-all with queue appends every song.
 * Before each test the first of three tracks is played, so the play list starts with three songs.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class SongActionsTest extends LibraryTestBase {

    private RecyclerView list;

    @Before
    public void playFirstSong() throws Exception {
        list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
    }

    /**
     * Waits until a fragment with the tag is attached and returns it; its view may still be null
     * at that point.
     */
    private Fragment shown(String tag) throws InterruptedException {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The actions of row i's more icon, once the previous menu has gone. */
    private View actions(int i) throws InterruptedException {
        // Waiting for the previous menu to detach keeps shown from returning the old menu fragment
        // for this click.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MoreFragmentDialog") == null);
        row(list, i).findViewById(R.id.iv_track_more).performClick();
        Fragment more = shown("MoreFragmentDialog");
        // The actions live in the menu's first child fragment, whose view appears after the menu
        // itself.
        waitFor(() -> !more.getChildFragmentManager().getFragments().isEmpty()
                && more.getChildFragmentManager().getFragments().get(0).getView() != null);
        return more.getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void playNextPutsTheSongBehindThePlayingOne() throws Exception {
        actions(2).findViewById(R.id.rb_play_next).performClick();

        CooApplication app = CooApplication.getInstance();
        // Three playing songs plus one queued next makes 4.
        assertEquals(4, app.musicList.size());
        assertEquals("Charlie", app.musicList.get(app.currentIndex + 1).getTitle());
    }

    @Test
    public void deleteTakesTheRowOffTheList() throws Exception {
        // Queueing Charlie next first gives it two entries in the play list, so the delete has to
        // remove both of them.
        actions(2).findViewById(R.id.rb_play_next).performClick();
        actions(2).findViewById(R.id.rb_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_ok).performClick();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bravo", ((TextView) row(list, 1).findViewById(R.id.tv_track_title)).getText().toString());
        // gone from the play list (both copies), from search and from the other tabs
        assertEquals(2, CooApplication.getInstance().musicList.size());
        assertEquals(2, CooApplication.getInstance().playQueue.size());
        main.findViewById(R.id.iv_search).performClick();
        View search = shown("SearchFragmentDialog").getView();
        ((TextView) search.findViewById(R.id.et_search)).setText("a");
        RecyclerView results = search.findViewById(R.id.search_recyclerView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(4);
        RecyclerView folders = main.findViewById(R.id.folder_recyclerView);
        // The folder's count text starting with 2 shows that the folder lost the deleted song.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1
                && ((TextView) row(folders, 0).findViewById(R.id.tv_folder_num)).getText().toString().startsWith("2"));
    }

    @Test
    public void selectAllAndQueueAddsEverySong() throws Exception {
        row(list, 1).performLongClick();
        View bulk = shown("OperatingFragmentDialog").getView();

        bulk.findViewById(R.id.tv_operating_select).performClick();
        bulk.findViewById(R.id.rb_operating_add_queue).performClick();

        // Three playing songs plus all three selected gives 6.
        assertEquals(6, CooApplication.getInstance().musicList.size());
    }
}
