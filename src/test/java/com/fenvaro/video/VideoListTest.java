/*
 * Robolectric tests of the video home screen over a media store built from MP4 files that
 * VideoTestHost writes into a temporary folder. The list shows each file with its length and a tap
 * plays it. Sort and grid-or-list choices are stored in AppPreferences, and a search opens a
 * results screen. Each test sets is_video, writes the files and registers the folder before
 * opening the screen, then waits with VideoTestHost.waitFor because rows arrive after loading.
 */
package com.fenvaro.video;

import host.media.MediaStoreHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;

import com.fenvaro.video.ui.activity.VideoActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listShowsTheMediaStoreVideosAndTapPlays() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        File movies = folder.newFolder("Movies");
        // writeMp4 also registers each file's length with Robolectric's MediaPlayer, so the 65000
        // ms here is both the shown duration and what the player reports.
        VideoTestHost.writeMp4(movies, "Alpha", 65000, 640, 360);
        VideoTestHost.writeMp4(movies, "Beta", 3725000, 1280, 720);
        MediaStoreHost.register(folder.getRoot());

        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        VideoActivity activity = home.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // titles sorts the row titles, so this waits for both rows in any order. The rows are then
        // matched by title, because this test does not fix their on-screen order.
        assertTrue(VideoTestHost.waitFor(() -> "Alpha,Beta".equals(VideoTestHost.titles(list))));

        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        String titles = ((TextView) first.findViewById(R.id.tv_title)).getText() + "," + ((TextView) second.findViewById(R.id.tv_title)).getText();
        assertTrue(titles, titles.contains("Alpha") && titles.contains("Beta"));
        View alpha = titles.startsWith("Alpha") ? first : second;
        // 65000 ms is 65 s, which is shown as minutes and seconds: 01:05.
        assertEquals("01:05", ((TextView) alpha.findViewById(R.id.tv_duration)).getText().toString());

        alpha.performClick();
        // The tap only records the started intent, so VideoPlayActivity is built from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        AudioEffectManager manager = AudioEffectManager.getInstance(RuntimeEnvironment.getApplication());
        // AudioEffectManager is an application-wide instance holding the player. The wait ends
        // once it plays, and its source must be the absolute path of Alpha.mp4.
        assertTrue(VideoTestHost.waitFor(() -> manager.getPlayer() != null && manager.getPlayer().isPlaying()));
        assertEquals(new File(movies, "Alpha.mp4").getAbsolutePath(), manager.getCurrentSource().getUrl());
        screen.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void sortIsStoredAndSearchOpensTheResults() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).root("video_sort", "date_modified desc");
        File movies = folder.newFolder("Shows");
        VideoTestHost.writeMp4(movies, "Apple pie", 5000, 320, 240);
        VideoTestHost.writeMp4(movies, "Zebra crossing", 5000, 320, 240);
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        assertTrue(VideoTestHost.waitFor(() -> "Apple pie,Zebra crossing".equals(VideoTestHost.titles(list))));

        // Starting from date_modified desc, the first tap on sort by title puts Zebra crossing
        // first. The second tap puts Apple pie first and stores video_title asc.
        shadowOf(home.get()).clickMenuItem(R.id.action_sort_by_title);
        assertTrue(VideoTestHost.waitFor(() -> "Zebra crossing".equals(firstTitle(list))));
        shadowOf(home.get()).clickMenuItem(R.id.action_sort_by_title);
        assertTrue(VideoTestHost.waitFor(() -> "Apple pie".equals(firstTitle(list))));
        assertEquals("video_title asc", AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("video_sort", ""));

        // video_is_list is set to true first, so the grid choice is seen to flip it to false. The
        // list layout is also a GridLayoutManager, with one span against the grid's two.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("video_is_list", true);
        shadowOf(home.get()).clickMenuItem(R.id.action_view_grid);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertFalse(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getBoolean("video_is_list", true));
        shadowOf(home.get()).clickMenuItem(R.id.action_view_list);
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(home.get()).clickMenuItem(R.id.action_search);
        // The search dialog is a fragment that is added only when the main looper runs, so the
        // clock moves 100 ms before the dialog is looked up by SearchDialog.TAG.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        androidx.fragment.app.DialogFragment search = (androidx.fragment.app.DialogFragment)
                home.get().getSupportFragmentManager().findFragmentByTag(app.video.list.SearchDialog.TAG);
        ((TextView) search.getView().findViewById(R.id.et_search)).setText("zebra");
        search.getView().findViewById(R.id.iv_search).performClick();
        Intent results = shadowOf(home.get()).getNextStartedActivity();
        // The lower-case query travels as the query extra. The results screen must show only Zebra
        // crossing, so matching there ignores case.
        assertEquals("zebra", results.getStringExtra("query"));
        ActivityController<com.fenvaro.video.ui.activity.FolderDetailsActivity> found =
                Robolectric.buildActivity(com.fenvaro.video.ui.activity.FolderDetailsActivity.class, results).setup();
        RecyclerView resultList = found.get().findViewById(R.id.recycler_view);
        assertTrue(VideoTestHost.waitFor(() -> resultList.getChildCount() == 1 && "Zebra crossing".equals(firstTitle(resultList))));
        found.destroy();
        home.destroy();
    }

    /**
     * Returns null instead of throwing when there is no layout manager yet or row 0 is not laid
     * out, so waitFor conditions stay false until the list fills.
     */
    private static String firstTitle(RecyclerView list) {
        View first = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(0);
        return first == null ? null : ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
    }
}
