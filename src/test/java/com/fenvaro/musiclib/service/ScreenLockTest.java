/*
 * Follows the lock screen from the screen-off broadcast that starts it during playback to the
 * swipe that closes it. The activity is built from the exact intent the service started. Binding
 * to MusicService is routed to the started service's binder, so the lock screen and the test act
 * on one player. The test checks the song labels, that the update receiver is registered exactly
 * once, that the progress bar tracks playback time, that the play and next buttons work, and that
 * a long right swipe finishes the activity.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.musiclib.activity.ScreenLockActivity;
import com.fenvaro.musiclib.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private static String text(ScreenLockActivity lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    /**
     * Sends events at y 500 with downTime and eventTime 0 to the activity's dispatchTouchEvent, so
     * only x changes during the swipe.
     */
    private static void touch(ScreenLockActivity lock, int action, float x) {
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 500, 0));
    }

    @Test
    public void screenOffWhilePlayingShowsTheLockScreenThatDrivesThePlayer() throws Exception {
        PlaybackHost host = new PlaybackHost();
        MusicService service = host.start();
        // Routes bindService for MusicService to the binder of the service already started, so the
        // activity and the test share one player.
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, MusicService.class),
                service.onBind(new Intent(host.app, MusicService.class)));
        host.broadcast("TOGGLE_PLAY");
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        // The started intent is consumed here and used to build the activity, so the activity
        // receives exactly what the service put in it.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class, started).setup();
        ScreenLockActivity lock = controller.get();
        host.idle();

        assertEquals("Alpha", text(lock, R.id.tv_songName));
        assertEquals("Ann", text(lock, R.id.tv_artistName));
        // the status-bar spacer only takes the bar's height
        assertNull(((ImageView) lock.findViewById(R.id.statusBar)).getDrawable());
        // one receiver for the song changes, one progress loop following the player
        BroadcastReceiver updates = ReflectionHelpers.getField(lock, "updateReceiver");
        // Counting by identity across all registered receivers catches a double registration,
        // which would give 2.
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() == updates) registered++;
        }
        assertEquals(1, registered);
        // The bar's max is Alpha's 40000 ms, and after 3000 ms of looper time its progress must be
        // within 500 ms of 3000.
        host.idleFor(3000);
        Object bar = lock.findViewById(R.id.playProgress);
        assertEquals(40000, (int) ReflectionHelpers.getField(bar, "max"));
        int progress = ReflectionHelpers.getField(bar, "progress");
        assertTrue(String.valueOf(progress), progress >= 2500 && progress <= 3500);

        // The play button toggles: the first tap pauses and the second resumes Alpha.
        lock.findViewById(R.id.iv_play).performClick();
        host.idle();
        assertNull(host.playing());
        lock.findViewById(R.id.iv_play).performClick();
        host.idle();
        assertEquals("Alpha", host.playing());
        lock.findViewById(R.id.iv_next).performClick();
        host.idle();
        assertEquals("Beta", host.playing());
        // After next, the song label shows Beta without the activity being rebuilt.
        assertEquals("Beta", text(lock, R.id.tv_songName));

        // a swipe right past half the screen unlocks
        touch(lock, MotionEvent.ACTION_DOWN, 10);
        // The drag covers three quarters of AppConfig.screenWidth. isFinishing is checked right
        // after the up event, with no idle in between.
        touch(lock, MotionEvent.ACTION_MOVE, 10 + AppConfig.screenWidth * 3 / 4f);
        touch(lock, MotionEvent.ACTION_UP, 10 + AppConfig.screenWidth * 3 / 4f);
        assertTrue(lock.isFinishing());
        // Ending the lifecycle afterwards runs the activity's pause, stop and destroy callbacks.
        controller.pause().stop().destroy();
    }
}
