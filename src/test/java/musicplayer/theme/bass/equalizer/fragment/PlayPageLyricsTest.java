/*
 * Robolectric tests of the lyric display on the play screen's main page: the one-line view follows
 * the playback position, the full view seeks to a dragged line, a late lyric load for another
 * track is ignored, and the clear-lyrics prompt empties the file. openPlayPage writes a four-line
 * lyric file named after the song, makes that song the only one queued, and binds the service to a
 * fake player at 5 s. It then waits until the one-line view shows the second line. Tests move the
 * fake position and advance the main looper to drive the page's timed updates.
 */
package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.ui.LibraryTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lyric.LyricView;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.MusicService;

import lib.player.aidl.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.media.MediaStoreHost;
import host.media.SlowLrcSearch;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class PlayPageLyricsTest {

    /** Test double for the playback binder: a song at a position, remembering where it was sent. */
    static class PlayerAt extends MediaService.Stub {
        int position;

        PlayerAt(int position) {
            this.position = position;
        }

        public int getCurrentPosition() { return position; }
        public void seekTo(int p) { position = p; }
        public boolean isPlaying() { return true; }
        public int getDuration() { return 60000; }
        public int getAudioSessionId() { return 0; }
        public void setEffectLevel(float effect) { }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 100 px; the tests move only along y.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a pool and go back to it after dispatch.
        event.recycle();
    }

    private PlayerAt player;
    private View root;

    private void openPlayPage() throws Exception {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(LocalLyricProvider.lrcDirPath, "Night Drive.lrb"))) {
            out.write("[00:01.00]first line\n[00:04.00]second line\n[00:09.00]third line\n[00:15.50]fourth line\n".getBytes("UTF-8"));
        }
        Music music = new Music(3, 1, 1, "Night Drive", "Album", "Artist", "/sdcard/Music/night.mp3", 60000);
        music.setSolderPath("/sdcard/Music/night.mp3");
        List<Music> queue = new ArrayList<>();
        queue.add(music);
        app.musicList = queue;
        player = new PlayerAt(5000);
        // Binding to MusicService hands the page this fake player as the service binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), player);

        root = PlayScreen.find(PlayScreen.open(null), HomePlayFragment.class).getView();
        TextView line = root.findViewById(R.id.oneLyricView);
        waitFor(() -> "second line".contentEquals(line.getText()));
    }

    @Test
    public void lineFollowsThePositionAndAChosenLineSeeksThere() throws Exception {
        openPlayPage();
        TextView line = root.findViewById(R.id.oneLyricView);

        // a second later the song is past 9 s: the next line shows
        player.position = 9500;
        // One second of looper time lets the page's periodic update read 9500 ms, which lies
        // between 9 and 15.5 s, so the index is 2.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("third line", line.getText().toString());

        // tap: the full lyrics; drag to the next line and play from there
        line.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_full_lyric).getVisibility());
        LyricView full = root.findViewById(R.id.lrcView);
        // Gives the full view a 600 by 900 size so that its lines have positions; 450 below is its
        // vertical middle.
        full.layout(0, 0, 600, 900);
        // the full view follows the playing line (third, index 2) on the next tick
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, full.getTouchIndex());
        // Half of animatedValue is used as the distance of one line step; dragging up by it moves
        // the touch index from 2 to 3.
        float spacing = full.animatedValue / 2;
        touch(full, MotionEvent.ACTION_DOWN, 450);
        touch(full, MotionEvent.ACTION_MOVE, 450 - spacing);
        touch(full, MotionEvent.ACTION_UP, 450 - spacing);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_full_control).getVisibility());
        root.findViewById(R.id.iv_full_play).performClick();
        // Playing from the chosen line seeks to its start, 15.5 s.
        assertEquals(15500, player.position);
    }

    @Test
    public void aSlowLoadForTheTrackBeforeIsNotShownForTheCurrentOne() throws Exception {
        openPlayPage();
        TextView line = root.findViewById(R.id.oneLyricView);
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        File store = Files.createTempDirectory("store").toFile();
        File song = MediaStoreHost.writeWav(new File(store, "Music"), "Dawn", "Artist", "Album", 40);
        try (FileOutputStream out = new FileOutputStream(new File(store, "Music/Dawn.lrc"))) {
            out.write("[00:01.00]dawn line\n".getBytes("UTF-8"));
        }
        SlowLrcSearch.register(store);
        Music dawn = new Music(5, 1, 1, "Dawn", "Album", "Artist", song.getPath(), 40000);
        dawn.setSolderPath(song.getPath());
        app.musicList.add(dawn);

        // Dawn's lyrics wait on the media store; meanwhile the user goes back to Night Drive
        app.currentIndex = 1;
        app.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
        // A non-null asker means Dawn's search thread is running and held by the latch, so the
        // switch back happens while it waits.
        waitFor(() -> SlowLrcSearch.asker != null);
        app.currentIndex = 0;
        app.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
        waitFor(() -> "second line".contentEquals(line.getText()));

        // Dawn's load ends late: Night Drive keeps its own lines
        SlowLrcSearch.letGo.countDown();
        // join waits for the search thread to finish, and idling the looper then runs whatever it
        // posted back to the UI.
        SlowLrcSearch.asker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("second line", line.getText().toString());
    }

    @Test
    public void findLyricsClearsTheSongsLyricsAfterAPrompt() throws Exception {
        openPlayPage();

        root.findViewById(R.id.iv_find_lyric).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lyric_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_ok).performClick();

        // The file's length must be 0, which File.length also reports for a missing file.
        assertEquals(0, new File(LocalLyricProvider.lrcDirPath, "Night Drive.lrb").length());
        assertEquals("", ((TextView) root.findViewById(R.id.oneLyricView)).getText().toString());
    }

    @Test
    public void fullLyricsStopAtTheEndsTheControlsTimeOutAndATapGoesBack() throws Exception {
        openPlayPage();
        root.findViewById(R.id.oneLyricView).performClick();
        LyricView full = root.findViewById(R.id.lrcView);
        full.layout(0, 0, 600, 900);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        float spacing = full.animatedValue / 2;

        // dragging past the ends stops at the first and the last line
        touch(full, MotionEvent.ACTION_DOWN, 450);
        // Fifty line steps go far past either end, so the index is clamped to 0 going down and to
        // 3, the last of four lines, going up.
        touch(full, MotionEvent.ACTION_MOVE, 450 + spacing * 50);
        assertEquals(0, full.getTouchIndex());
        touch(full, MotionEvent.ACTION_MOVE, 450 - spacing * 50);
        assertEquals(3, full.getTouchIndex());
        touch(full, MotionEvent.ACTION_UP, 450 - spacing * 50);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_full_control).getVisibility());
        // the chosen line stays a while, then the controls go and the playing line is back
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, full.getTouchIndex());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, root.findViewById(R.id.rl_full_control).getVisibility());
        assertEquals(1, full.getTouchIndex());

        // a tap goes back to the one-line lyric
        touch(full, MotionEvent.ACTION_DOWN, 450);
        touch(full, MotionEvent.ACTION_UP, 450);
        assertEquals(View.GONE, root.findViewById(R.id.rl_full_lyric).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.oneLyricView).getVisibility());
    }
}
