package com.fenvaro.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

/**
 * Test host for the video part: writes small MP4 files (boxes only) for the media store stand-in
 * (registered by host.media.MediaStoreHost), tells Robolectric's MediaPlayer their lengths and
 * opens the video part from the main screen.
 */
public final class VideoTestHost {
    private VideoTestHost() {
    }

    /** An MP4 with ftyp, moov/mvhd (length) and moov/trak/tkhd (frame size), and no media data. */
    public static File writeMp4(File dir, String title, int millis, int width, int height) throws IOException {
        dir.mkdirs();
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108 + 8 + 92);
        b.putInt(16).put("ftypisom".getBytes("US-ASCII")).putInt(0);
        b.putInt(8 + 108 + 8 + 92).put("moov".getBytes("US-ASCII"));
        b.putInt(108).put("mvhd".getBytes("US-ASCII")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        b.position(b.position() + 80);
        b.putInt(8 + 92).put("trak".getBytes("US-ASCII"));
        b.putInt(92).put("tkhd".getBytes("US-ASCII"));
        b.position(b.position() + 76);
        b.putInt(width << 16).putInt(height << 16);
        File file = new File(dir, title + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** Opens the video home as a user does: the main screen's drawer item "Video". */
    public static ActivityController<VideoActivity> openVideos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.slide_video, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Runs the main looper while background work (database, scan) catches up, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Picks an entry of the row's popup menu (the latest popup window shown). */
    public static void choose(int itemId) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }


    /** The titles of the rows a list shows, sorted. */
    public static String titles(androidx.recyclerview.widget.RecyclerView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(musicplayer.theme.bass.equalizer.R.id.tv_title);
            titles.add(title.getText().toString());
        }
        java.util.Collections.sort(titles);
        return String.join(",", titles);
    }
}
