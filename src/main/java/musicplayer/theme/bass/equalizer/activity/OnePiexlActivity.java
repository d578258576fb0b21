/*
 * Runs as a 1 by 1 pixel window in the top-left corner to carry out a launcher shortcut action,
 * then closes itself. onCreate sets the static started and ready flags, shrinks the window and
 * handles the intent action, and onResume finishes the activity straight after. For the shuffle
 * and continue-last-playlist actions it broadcasts when MusicService has an instance and is
 * running; otherwise it starts the service with the action in the shortcutFlag extra, as a
 * foreground service on Android 8 and later.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

public class OnePiexlActivity extends Activity {

    /**
     * Set true in onCreate and never cleared here; volatile so other threads see the write.
     */
    public static volatile boolean ready;

    public static volatile boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = true;
        ready = true;
        Window wind = this.getWindow();
        // Places the window at 0,0 and sizes it to one pixel.
        wind.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = wind.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        wind.setAttributes(params);
        handleShortcutAction();
    }

    private void handleShortcutAction() {
        // A missing intent or action does nothing, and unknown actions fall through the switch.
        if (getIntent() == null) return;
        final String action = getIntent().getAction();
        if (action == null) return;
        Logger.debug("测试--","#OnePiexlActivity#initAction#action=" + action);
        Context context = this;
        switch (action) {
            case "musicplayer.theme.bass.equalizer.shuffle_play":
                // Broadcasts only when the instance exists and the service is running; if either
                // is missing, the service is started instead.
                if (MusicService.instance != null && SystemUiUtils.isServiceRunning(context, "com.fenvaro.musiclib.service.MusicService")) {
                    Logger.debug("Test--","#OnePiexlActivity#SHUFFLE_PLAY#send broadcast for service...");
                    Intent intent = new Intent("musicplayer.theme.bass.equalizer.shortcuts_shuffle_all");
                    context.sendBroadcast(intent);
                } else {
                    Logger.debug("Test--","#OnePiexlActivity#SHUFFLE_PLAY#need open service...");
                    Intent intent = new Intent(getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "musicplayer.theme.bass.equalizer.shuffle_play");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
                break;
            case "musicplayer.theme.bass.equalizer.continue_last_playlist":
                if (MusicService.instance != null && SystemUiUtils.isServiceRunning(context, "com.fenvaro.musiclib.service.MusicService")) {
                    Logger.debug("Test--","#OnePiexlActivity#SHUFFLE_PLAY#send broadcast...");
                    Intent intent = new Intent("musicplayer.theme.bass.equalizer.continue_play");
                    context.sendBroadcast(intent);
                } else {
                    Logger.debug("Test--","#OnePiexlActivity#SHUFFLE_PLAY#need open service...");
                    Intent intent = new Intent(getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "musicplayer.theme.bass.equalizer.continue_last_playlist");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on resume closes the window right after it first shows.
        finish();
    }
}
