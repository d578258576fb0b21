/*
 * Turns media-button broadcasts into local broadcasts for the player. Previous, next and
 * play/pause keys map straight to an action. Any other key press is counted by recordClick, and
 * the static clickHandler acts once the presses stop: one press toggles playback and asks for
 * widget and button updates, two skip to the next track, and three go to the previous one, each
 * only when its preference is on. The count, the last press time and the context are static, so
 * they carry across receiver instances. onReceive must set appContext before the handler runs.
 */
package com.fenvaro.musiclib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvaro.musiclib.model.PreferenceUtils;

public class MyMediaButtonReceiver extends BroadcastReceiver {
    private long lastPressTime = 0;
    private static long lastClickTime = 0;
    private static int clickCount = 0;
    private long previousPressTime = 0;
    /**
     * Presses closer together than this many milliseconds join one sequence.
     */
    private int doubleClickInterval = 800;
    /**
     * Delay in milliseconds after the last press before the counted action fires.
     */
    private long clickTimeout = 1000;
    private static Context appContext;

    /**
     * Handler() binds to the Looper of the thread that loads this class. Message 2 carries no
     * data; the action is chosen from clickCount, where 0 means one press.
     */
    private static Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (clickCount == 0) {
                    boolean oneClick = (boolean) PreferenceUtils.getPreference(appContext, "key_one_click", true);
                    if (oneClick) {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.BUTTON_PLAY_PAUSE"));
                    }
                } else if (clickCount == 1) {
                    boolean doubleClick = (boolean) PreferenceUtils.getPreference(appContext, "key_double_click", true);
                    if (doubleClick) {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                    }
                } else if (clickCount == 2) {
                    boolean thirdClick = (boolean) PreferenceUtils.getPreference(appContext, "key_third_click", true);
                    if (thirdClick) {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                    }
                }
            }
        }
    };

    // Counts presses made within doubleClickInterval; the action runs once clickTimeout passes
    protected void recordClick() {
        // Example: presses at 0, 300 and 600 ms give counts 0, 1 and 2, and the previous-track
        // action fires at 1600 ms. A fourth press at 900 ms wraps the count to 0. A press 900 ms
        // after the last one falls outside the interval, so the pending action fires at once with
        // the old count and a new sequence starts.
        previousPressTime = lastClickTime;
        lastPressTime = System.currentTimeMillis();
        lastClickTime = lastPressTime;
        long elapsed = lastPressTime - previousPressTime;
        int clicks = clickCount;
        if (elapsed > 0 && elapsed < doubleClickInterval) {
            clickHandler.removeMessages(2);
            if (clicks == 0) {
                clicks = 1;
            } else if (clicks == 1) {
                clicks = 2;
            } else if (clicks == 2) {
                clicks = 0;
            }
        } else {
            if (clickHandler.hasMessages(2)) {
                clickHandler.removeMessages(2);
                clickHandler.handleMessage(clickHandler.obtainMessage(2));
            }
            clicks = 0;
        }
        clickCount = clicks;
        clickHandler.sendEmptyMessageDelayed(2, clickTimeout);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int keycode = event.getKeyCode();
            // Only key-down events are handled, so each press is counted once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                } else {
                    recordClick();
                }
            }
        }
    }
}
