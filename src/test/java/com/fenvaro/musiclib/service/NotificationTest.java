/*
 * Starts playback through PlaybackHost and finds the foreground notification the service posts.
 * The test taps the notification's buttons by inflating its RemoteViews and clicking the views.
 * Each tap's effect is checked on the player, the favourite store and the started activities; the
 * exit tap is also checked for removing the notification.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musiclib.activity.SuspensionPermissionActivity;
import com.fenvaro.musiclib.model.FavoriteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        PlaybackHost host = new PlaybackHost();
        MusicService service = host.start();
        host.broadcast("TOGGLE_PLAY");
        // The 400 ms idle lets the notification be posted before it is looked up under id 11086;
        // the exit check later expects that id to be empty.
        host.idleFor(400);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(11086);
        assertNotNull(notification);
        assertEquals(R.layout.notification_small_layout, notification.contentView.getLayoutId());
        // The same object is both the notification under that id and the service's last foreground
        // notification.
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());

        host.tap(notification.contentView, R.id.nextBtn);
        assertEquals("Beta", host.playing());
        host.tap(notification.contentView, R.id.iv_previous);
        assertEquals("Alpha", host.playing());
        host.tap(notification.contentView, R.id.ivLove);
        // The favourite is stored under song id 1, Alpha, which is the song playing when ivLove is
        // tapped.
        assertTrue(new FavoriteStore(host.app).isFavorite(1));

        // desktop lyrics without the overlay permission: the permission screen is asked for
        host.tap(notification.contentView, R.id.ivLyr);
        // getNextStartedActivity consumes the recorded intent; the check reads its target class
        // and its permissionType extra.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SuspensionPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("permissionType", 0));

        host.tap(notification.contentView, R.id.playBtn);
        assertNull(host.playing());
        host.tap(notification.contentView, R.id.playBtn);
        assertEquals("Alpha", host.playing());

        host.clearSent();
        // clearSent just before this tap makes sure FINISH_APP_ACTION was broadcast by the exit
        // button itself. The tap also stops playback and cancels the notification.
        host.tap(notification.contentView, R.id.exitBtn);
        assertNull(host.playing());
        assertTrue(host.sent("FINISH_APP_ACTION"));
        assertNull(shadowOf(manager).getNotification(11086));
    }
}
