package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;

import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void foldersListTheirVideoCountAndOpenTheirVideos() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        VideoTestHost.writeMp4(folder.newFolder("Trips"), "Beach", 10000, 320, 240);
        VideoTestHost.writeMp4(folder.getRoot().toPath().resolve("Trips").toFile(), "Hills", 10000, 320, 240);
        VideoTestHost.writeMp4(folder.newFolder("Pets"), "Cat", 10000, 320, 240);
        VideoTestHost.registerMediaStore(folder.getRoot());
        ActivityController<VideoActivity> home = Robolectric.buildActivity(VideoActivity.class).setup();
        assertTrue(VideoTestHost.waitFor(() -> ((RecyclerView) home.get().findViewById(R.id.recycler_view)).getChildCount() == 3));

        shadowOf(home.get()).clickMenuItem(R.id.action_folder);
        assertTrue(VideoTestHost.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(home.get().getString(R.string.folder)) != null
                && ((RecyclerView) home.get().findViewById(R.id.recycler_view)).getChildCount() == 2));
        RecyclerView folders = home.get().findViewById(R.id.recycler_view);
        int trips = -1;
        for (int i = 0; i < 2; i++) {
            TextView title = folders.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_title);
            if (title.getText().toString().equals("Trips")) trips = i;
        }
        TextView count = folders.getLayoutManager().findViewByPosition(trips).findViewById(R.id.tv_num);
        assertEquals("2 videos", count.getText().toString());

        folders.getLayoutManager().findViewByPosition(trips).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FolderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FolderDetailsActivity> details = Robolectric.buildActivity(FolderDetailsActivity.class, intent).setup();
        assertTrue(VideoTestHost.waitFor(() -> ((RecyclerView) details.get().findViewById(R.id.recycler_view)).getChildCount() == 2));
        details.destroy();
        home.destroy();
    }
}
