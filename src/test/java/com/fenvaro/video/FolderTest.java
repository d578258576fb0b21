/*
 * Uses the video screen's folder view: it writes small MP4s into a temporary folder, registers
 * them with the media store host and waits for the lists to fill. The first test checks the
 * per-folder video count, opening a folder, the folder's "play all" action and folder deletion.
 * The second leaves selection mode and tears the screen down in quick order, then runs pending
 * main-looper work; it passes when nothing throws.
 */
package com.fenvaro.video;

import host.media.MediaStoreHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;

import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void foldersListTheirVideoCountAndOpenTheirVideos() throws Exception {
        // The "is_video" preference is set before any activity is built.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        VideoTestHost.writeMp4(folder.newFolder("Trips"), "Beach", 10000, 320, 240);
        // TemporaryFolder.newFolder throws when the folder already exists, so the second Trips
        // video reaches the existing folder through its path instead.
        VideoTestHost.writeMp4(folder.getRoot().toPath().resolve("Trips").toFile(), "Hills", 10000, 320, 240);
        VideoTestHost.writeMp4(folder.newFolder("Pets"), "Cat", 10000, 320, 240);
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        // The home list shows every video, sorted by title across both folders: "Beach,Cat,Hills".
        assertTrue(VideoTestHost.waitFor(() -> "Beach,Cat,Hills".equals(VideoTestHost.titles(home.get().findViewById(R.id.recycler_view)))));

        shadowOf(home.get()).clickMenuItem(R.id.action_folder);
        // Waits until the fragment tagged with the folder string is attached and its list shows
        // one row per folder.
        assertTrue(VideoTestHost.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(home.get().getString(R.string.folder)) != null
                && "Pets,Trips".equals(VideoTestHost.titles(home.get().findViewById(R.id.recycler_view)))));
        RecyclerView folders = home.get().findViewById(R.id.recycler_view);
        int trips = 0;
        // The loop finds the Trips row by its title instead of assuming its position; only two
        // rows exist, so i runs over 0 and 1.
        for (int i = 0; i < 2; i++) {
            TextView title = folders.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_title);
            if (title.getText().toString().equals("Trips")) trips = i;
        }
        TextView count = folders.getLayoutManager().findViewByPosition(trips).findViewById(R.id.tv_num);
        // Trips holds Beach and Hills, hence "2 videos".
        assertEquals("2 videos", count.getText().toString());

        folders.getLayoutManager().findViewByPosition(trips).performClick();
        // The click only records a started intent; the details activity is built from that intent
        // by hand and must list both Trips videos.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FolderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FolderDetailsActivity> details = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup();
        assertTrue(VideoTestHost.waitFor(() -> ((RecyclerView) details.get().findViewById(R.id.recycler_view)).getChildCount() == 2));
        details.destroy();

        // Folder popup: play all queues that folder's videos in the player.
        int pets = 1 - trips;
        // With exactly two rows, 1 - trips is the Pets row.
        folders.getLayoutManager().findViewByPosition(pets).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_play_all);
        assertTrue(VideoTestHost.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null));
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        AudioEffectManager manager = AudioEffectManager.getInstance(RuntimeEnvironment.getApplication());
        // Pets holds only Cat, so "play all" leaves a one-entry playlist in the shared
        // AudioEffectManager.
        assertEquals(1, manager.getPlaylist().size());
        assertEquals("Cat", manager.getPlaylist().get(0).getTitle());

        // Folder popup: delete removes the folder and its files.
        File tripsDir = new File(folder.getRoot(), "Trips");
        folders.getLayoutManager().findViewByPosition(trips).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting Trips leaves the single Pets row, and the Beach.mp4 file on disk must be gone.
        assertTrue(VideoTestHost.waitFor(() -> folders.getAdapter().getItemCount() == 1));
        assertFalse(new File(tripsDir, "Beach.mp4").exists());
        home.destroy();
    }

    @Test
    public void leavingFolderSelectionAndTheScreenAtOnceEndsCleanly() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        VideoTestHost.writeMp4(folder.newFolder("Pets"), "Cat", 10000, 320, 240);
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        shadowOf(home.get()).clickMenuItem(R.id.action_folder);
        assertTrue(VideoTestHost.waitFor(() -> "Pets".equals(VideoTestHost.titles(home.get().findViewById(R.id.recycler_view)))));

        // Enter selection mode and close it with the action-mode close button right away.
        shadowOf(home.get()).clickMenuItem(R.id.action_select);
        home.get().findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        // The activity is torn down straight after leaving selection mode.
        home.pause().stop().destroy();
        // Runs the main-looper work that is still queued for up to 400 ms, after the activity has
        // been destroyed.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
