/*
 * Runs the video player screen end to end over generated MP4s: play and pause, rotation, queue
 * stepping, drag and tap seeking, the options and queue dialogs, mute, the equalizer and presets,
 * background audio playback and the floating window. Every test goes through play(), which opens
 * the video list, taps the first row, builds the player activity from the started intent and waits
 * until the shared AudioEffectManager reports its player as playing. The manager is read directly
 * for the current index, source, playlist and position, and the home activity is kept in a field
 * so each test can destroy it at the end.
 */
package com.fenvaro.video;

import host.media.MediaStoreHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;

import com.fenvaro.video.ui.activity.VideoActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.dialog.EqualizerDialog;
import com.fenvaro.video.ui.widget.dialog.MoreOptionsDialog;
import com.fenvaro.video.ui.widget.dialog.PlaylistDialog;
import com.fenvaro.musiclib.view.VerticalSeekBar;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The manager comes from the test's application and is read by every test for the player, the
     * queue and the current index.
     */
    private final AudioEffectManager manager = AudioEffectManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Set by play() and destroyed by each test after its player screen.
     */
    private ActivityController<VideoActivity> home;

    /** Opens the video list from the main screen, taps its first row and waits for the player to play. */
    private ActivityController<VideoPlayActivity> play(String titles) throws Exception {
        // The "is_video" preference and the media store registration are set up before the home
        // screen is built, so the list loads the files written by the caller.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        MediaStoreHost.register(folder.getRoot());
        home = VideoTestHost.openVideos();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        // The list must show the comma-joined titles the caller expects before row 0 is tapped.
        assertTrue(VideoTestHost.waitFor(() -> titles.equals(VideoTestHost.titles(list))));
        list.getLayoutManager().findViewByPosition(0).performClick();
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // Only the wait for isPlaying makes the following checks run against a player that has
        // started.
        assertTrue(VideoTestHost.waitFor(() -> manager.getPlayer().isPlaying()));
        return screen;
    }

    private static void touch(View view, int action, float x) {
        // Sends one touch event at x, halfway down the view; the down time is 0 and the event time
        // is now.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void playPauseAndNextOnThePlayerScreen() throws Exception {
        File movies = folder.newFolder("Clips");
        VideoTestHost.writeMp4(movies, "First", 30000, 640, 360);
        VideoTestHost.writeMp4(movies, "Second", 40000, 640, 360);
        ActivityController<VideoPlayActivity> screen = play("First,Second");
        VideoPlayActivity player = screen.get();
        // The index and URL are recorded so the step below can be checked against them.
        int first = manager.getCurrentIndex();
        String firstPath = manager.getCurrentSource().getUrl();

        // Each tap on ib_play flips playback, first to paused and then back to playing.
        player.findViewById(R.id.ib_play).performClick();
        assertFalse(manager.getPlayer().isPlaying());
        player.findViewById(R.id.ib_play).performClick();
        assertTrue(manager.getPlayer().isPlaying());

        // The player opens in landscape; the first tap on rotate turns it to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // next/previous step through the queue (they used to send the full-screen codes)
        View next = player.findViewById(first == 0 ? R.id.iv_next : R.id.iv_previous);
        next.performClick();
        assertTrue(VideoTestHost.waitFor(() -> manager.getPlayer().isPlaying() && manager.getCurrentIndex() != first));
        assertFalse(firstPath.equals(manager.getCurrentSource().getUrl()));
        // The new source URL must match the path of the playlist entry at the new index.
        assertEquals(manager.getCurrentSource().getUrl(), manager.getPlaylist().get(manager.getCurrentIndex()).getPath());

        // A horizontal drag over the video seeks forward (GestureCover).
        View video = (View) manager.getPlayer();
        int before = manager.getPlayer().getCurrentPosition();
        // The drag runs along the vertical middle of the video view.
        float y = video.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, video.getWidth() * 0.1f, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart take the finger from 10 % to 85 % of the width, in steps of
            // 15 %.
            video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, video.getWidth() * (0.1f + i * 0.15f), y, 0));
        }
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, video.getWidth() * 0.85f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of looper time, the drag must have moved the position more than 5000 ms
        // past its value before the drag.
        assertTrue(manager.getPlayer().getCurrentPosition() > before + 5000);

        player.findViewById(R.id.iv_more).performClick();
        // 100 ms of looper time lets the dialog fragment attach before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag(MoreOptionsDialog.TAG));

        // Queue dialog: picking the other entry plays it.
        int current = manager.getCurrentIndex();
        ((MoreOptionsDialog) player.getSupportFragmentManager().findFragmentByTag(MoreOptionsDialog.TAG)).dismiss();
        player.findViewById(R.id.iv_play_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PlaylistDialog queue = (PlaylistDialog) player.getSupportFragmentManager().findFragmentByTag(PlaylistDialog.TAG);
        RecyclerView rows = queue.getView().findViewById(R.id.rv_play_list);
        // The dialog's list is measured and laid out by hand so that
        // findViewHolderForAdapterPosition can return a holder for the row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // 1 - current is the other entry of the two-entry queue.
        rows.findViewHolderForAdapterPosition(1 - current).itemView.performClick();
        assertTrue(VideoTestHost.waitFor(() -> manager.getCurrentIndex() == 1 - current && manager.getPlayer().isPlaying()));

        // Mute silences the music stream.
        android.media.AudioManager audio = (android.media.AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        // A known volume of 5 makes it possible to check that unmuting brings back the level from
        // before the mute.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        player.findViewById(R.id.iv_mute).performClick();
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.iv_mute).performClick();
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        screen.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void equalizerBandAndPlayAsAudioInTheBackground() throws Exception {
        VideoTestHost.writeMp4(folder.newFolder("Talks"), "Lecture", 60000, 640, 360);
        ActivityController<VideoPlayActivity> screen = play("Lecture");

        // Equalizer: switching it on and moving the 100 Hz bar to the top stores +15 (sent as 1500 mB).
        screen.get().findViewById(R.id.iv_eq).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EqualizerDialog eq = (EqualizerDialog) screen.get().getSupportFragmentManager().findFragmentByTag(EqualizerDialog.TAG);
        ((android.widget.CompoundButton) eq.getView().findViewById(R.id.switch_eq)).setChecked(true);
        VerticalSeekBar band = eq.getView().findViewById(R.id.sb_100);
        // The touch-up is at y = 0, the top of the vertical bar, which is its highest value; the
        // stored first band then reads 15.
        band.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 0, 0));
        int[] levels = (int[]) AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getObject("eq_equalizer_value", null);
        assertEquals(15, levels[0]);
        assertTrue(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getBoolean("is_eq_enable", false));
        // The "Heavy metal" preset (4, 1, 9, 3, 0) sets the 1 kHz bar 9 of its 15 steps up.
        eq.getView().findViewById(R.id.tv_preset).performClick();
        // The preset list is found by scanning every view held by the window manager; the loop
        // keeps the first match, and if nothing matches, presets stays null and the next line
        // throws.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        RecyclerView presets = null;
        for (View window : windows.getViews()) {
            presets = presets != null ? presets : window.findViewById(R.id.rv_eq);
        }
        presets.measure(0, 0);
        // Laid out 2000 px tall so that the row at position 4 gets a view holder.
        presets.layout(0, 0, 1000, 2000);
        presets.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The asserted 24 is 15 plus the preset's 9.
        assertEquals(24, ((VerticalSeekBar) eq.getView().findViewById(R.id.sb_1k)).getProgress());
        eq.dismiss();

        // More options, "play as audio": the service takes the video over where it was.
        screen.get().findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View audio = ((MoreOptionsDialog) screen.get().getSupportFragmentManager().findFragmentByTag(MoreOptionsDialog.TAG)).getView().findViewById(R.id.tv_audio_play);
        // The "play as audio" entry must be visible before it is tapped.
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        assertTrue(screen.get().isFinishing());
        java.util.List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The service intent checked is the one started last.
        Intent service = started.get(started.size() - 1);
        assertEquals(VideoPlayBackgroundService.class.getName(), service.getComponent().getClassName());
        // The player screen is torn down before the service is created by hand and handed that
        // intent with start id 1.
        screen.pause().stop().destroy();
        Robolectric.buildService(VideoPlayBackgroundService.class, service).create().startCommand(0, 1);
        // The manager must then report background playback with its player playing.
        assertTrue(VideoTestHost.waitFor(() -> manager.isPlayingInBackground() && manager.getPlayer().isPlaying()));
        home.destroy();
    }

    @Test
    public void seekBarAndTimeFollowPlaybackAndATapOnTheBarSeeks() throws Exception {
        VideoTestHost.writeMp4(folder.newFolder("Clips"), "Talk", 95000, 640, 360);
        ActivityController<VideoPlayActivity> screen = play("Talk");
        VideoPlayActivity player = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        android.widget.SeekBar bar = player.findViewById(R.id.seek_bar);
        // The bar's max equals the clip length in milliseconds, 95000.
        assertEquals(95000, bar.getMax());
        int shown = bar.getProgress();
        // After 3.5 s the bar shows at least 2500 ms and trails the player by no more than 1000
        // ms.
        assertTrue(shown >= 2500 && manager.getPlayer().getCurrentPosition() - shown <= 1000);
        String time = ((TextView) player.findViewById(R.id.tv_current_position)).getText() + " / "
                + ((TextView) player.findViewById(R.id.tv_duration)).getText();
        // The bar's whole seconds are formatted into the expected text, e.g. 3200 ms gives "00:03
        // / 01:35", since 95000 ms is 1:35.
        assertEquals(String.format("00:%02d / 01:35", shown / 1000), time);

        // A tap on the video shows the controls; a tap at 60 % of the bar seeks there.
        View video = (View) manager.getPlayer();
        touch(video, android.view.MotionEvent.ACTION_DOWN, 100);
        touch(video, android.view.MotionEvent.ACTION_UP, 100);
        // 500 ms lets the controls appear after the tap on the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // x lies at 60 % of the bar's track between its left and right padding.
        float x = bar.getPaddingLeft() + 0.6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, android.view.MotionEvent.ACTION_DOWN, x);
        touch(bar, android.view.MotionEvent.ACTION_UP, x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 60 % of 95000 ms is 57000 ms, which is 57 whole seconds.
        assertEquals(57, manager.getPlayer().getCurrentPosition() / 1000);
        screen.pause().stop().destroy();
        home.destroy();
    }

    @Test
    public void floatingWindowAsksForTheOverlayThenPlaysOnAndClosesKeepingThePosition() throws Exception {
        File clips = folder.newFolder("Clips");
        VideoTestHost.writeMp4(clips, "One", 30000, 640, 360);
        VideoTestHost.writeMp4(clips, "Two", 30000, 640, 360);
        ActivityController<VideoPlayActivity> screen = play("One,Two");
        View floating = screen.get().findViewById(R.id.iv_floating_window);
        assertEquals(View.VISIBLE, floating.getVisibility());
        floating.performClick();
        // Without overlay permission the button only starts the system overlay-permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen.get()).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayBackgroundService service = Robolectric.buildService(VideoPlayBackgroundService.class).create().get();
        // Once overlays are allowed, binding to the background service is answered with the binder
        // of this hand-built service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VideoPlayBackgroundService.class), service.onBind(null));
        floating.performClick();
        // The second tap closes the player screen, and the manager's player view must now be
        // attached to the window manager.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        View window = (View) manager.getPlayer();
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(window));

        int first = manager.getCurrentIndex();
        window.findViewById(first == 0 ? R.id.iv_next : R.id.iv_previous).performClick();
        assertTrue(VideoTestHost.waitFor(() -> manager.getCurrentIndex() != first && manager.getPlayer().isPlaying()));
        // Two seconds of looper time at the new clip give it a last-watched time to keep when the
        // window closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        window.findViewById(R.id.iv_play).performClick();
        assertFalse(manager.getPlayer().isPlaying());
        window.findViewById(R.id.iv_play).performClick();
        assertTrue(manager.getPlayer().isPlaying());
        int playing = manager.getCurrentIndex();
        // Closing removes the window and clears the manager's player; the entry that was playing
        // keeps a last-watched time of at least 2000 ms.
        window.findViewById(R.id.iv_close).performClick();
        assertFalse(windows.getViews().contains(window));
        assertNull(manager.getPlayer());
        assertTrue(manager.getPlaylist().get(playing).getLastWatchTime() >= 2000);
        home.destroy();
    }
}
