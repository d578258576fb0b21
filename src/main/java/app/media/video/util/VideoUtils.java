package app.media.video.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.model.Record;

import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import java.util.Calendar;

public class VideoUtils {

    /**
     * Get a pause broadcast action
     *
     * @param context app context
     * @return a string broadcast action
     */
    public static String getPauseAction(Context context) {
        // For package a.b this yields "a.b.VIDEO_MUSIC_PAUSE". Sender and receiver must both build
        // it from the same package name.
        return context.getPackageName() + ".VIDEO_MUSIC_PAUSE";
    }

    /**
     * Get a stop broadcast action
     *
     * @param context app context
     * @return a string broadcast action
     */
    public static String getStopAction(Context context) {
        return context.getPackageName() + ".VIDEO_MUSIC_STOP";
    }

    /**
     * Background playback is checked first; if it is active, only the exit broadcast goes out,
     * even when a floating window is also showing. Each static action name is built from the
     * package name on first use, while still empty.
     */
    public static void closeVideoPlayback(Context context) {
        if (AudioEffectManager.getInstance(context.getApplicationContext()).isPlayingInBackground()) {
            if (TextUtils.isEmpty(VideoPlayBackgroundService.exitAction)) {
                VideoPlayBackgroundService.exitAction = context.getPackageName() + ".VIDEO_EXIT";
            }
            context.sendBroadcast(new Intent(VideoPlayBackgroundService.exitAction));
        } else if (AudioEffectManager.getInstance(context.getApplicationContext()).isFloatingWindowShowing()) {
            if (TextUtils.isEmpty(VideoPlayActivity.floatingWindowCloseAction)) {
                VideoPlayActivity.floatingWindowCloseAction = context.getPackageName() + ".FLOATING_WINDOW_CLOSE";
            }
            context.sendBroadcast(new Intent(VideoPlayActivity.floatingWindowCloseAction));
        }
    }
    /**
     * Check whether a record was never watched and was modified within the last 7 days
     *
     * @param record a record
     * @return true if all of these hold, false otherwise
     */
    public static boolean isStaleVideo(Record record) {
        // Times are in seconds and both bounds are strict. With now at 1,000,000 s and 7 days
        // being 604,800 s, the modification time must lie strictly between 395,200 and 1,000,000.
        Calendar now = Calendar.getInstance();
        long currentTime = now.getTimeInMillis() / 1000;
        now.add(Calendar.DAY_OF_MONTH, -7);
        long startTime = now.getTimeInMillis() / 1000;

        return record.getLastWatchTime() <= 0
                && record.getLastWatchProgress() == 0
                && startTime < record.getDateModified()
                && record.getDateModified() < currentTime;
    }

    /**
     * Checks whether the device is a Xiaomi
     *
     * @return true if the device is a Xiaomi, false vice versa
     */
    public static boolean isXiaomiDevice() {
        // Compared exactly, so only the lowercase brand string "xiaomi" counts.
        String BRAND = android.os.Build.BRAND;
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        //	小米
        return "xiaomi".equals(BRAND);
    }

    // Checks that every given permission is granted
    public static boolean hasPermissions( Context context, String... permissions ) {
        // With no permissions given the loop never runs and the result is true.
        for ( String permission : permissions ) {
            if ( ContextCompat.checkSelfPermission( context, permission ) != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }
        return true;
    }
}
