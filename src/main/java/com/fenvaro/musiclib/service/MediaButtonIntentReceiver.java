/*
 * Receives headphone-unplug and media-button broadcasts and turns them into player broadcasts.
 * Unplugging pauses. Previous, next and play/pause keys act at once. Any other key is counted by
 * handleClick, which uses the static clickState, lastClickTime and MediaButtonHandler to group
 * presses into one, two or three clicks that the handler later resolves.
 */
package com.fenvaro.musiclib.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.fenvaro.musiclib.util.Logger;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private long currentClickTime = 0;
    private long previousClickTime = 0;
    /**
     * A press less than 800 ms after the previous one extends the sequence, and the result fires
     * 1000 ms after the last press.
     */
    private int maxDoubleClickInterval = 800;
    private long singleClickDelay = 1000;

    static int clickState = 0;
    /**
     * Kept static so the previous press time outlives this receiver object. It starts at 0, so the
     * first press opens a new sequence.
     */
    private static long lastClickTime = 0;

    static Context appContext;

    @SuppressLint("HandlerLeak")
    private static Handler handler = new MediaButtonHandler();

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        String intentAction = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            SharedPreferences sp = context.getSharedPreferences("preferences_settings", Context.MODE_PRIVATE);
            boolean isHeadset_NEXT_PREVIOUS = sp.getBoolean("headset_next_previous", true);
            // Only key-down events act, so each press counts once and its release is ignored.
            if (action == KeyEvent.ACTION_DOWN) {
                Logger.error("MediaButtonIntentReceiver", "nsc onReceive" + " intentAction=" + intentAction + " keycode=" + keycode);
                if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    handler.sendEmptyMessage(4);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    handler.sendEmptyMessage(3);
                } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    sendPlaybackBroadcasts();
                } else {
                    // Remaining keys count as clicks only while the headset_next_previous setting,
                    // default true, is on.
                    if (isHeadset_NEXT_PREVIOUS) {
                        handleClick();
                    }
                }
            }
        }
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * Example with presses at 0 and 500 ms: the first leaves state 0 and queues message 2 for 1000
     * ms. The second cancels that message, moves to state 1 and requeues it for 1500 ms, when the
     * handler sends next. With presses at 0 and 900 ms, the gap exceeds 800, so the pending single
     * click is handled immediately before a new sequence starts at 0.
     */
    private void handleClick() {
        previousClickTime = lastClickTime;
        currentClickTime = System.currentTimeMillis();
        lastClickTime = currentClickTime;
        long clickDuration = currentClickTime - previousClickTime;
        int clickState = MediaButtonIntentReceiver.clickState;
        // Presses within the interval advance the state: 0 single, 1 double, 2 triple
        if (clickDuration > 0 && clickDuration < maxDoubleClickInterval) {
            handler.removeMessages(2);
            if (clickState == 0) {
                MediaButtonIntentReceiver.clickState = 1;
            } else if (clickState == 1) {
                MediaButtonIntentReceiver.clickState = 2;
            } else if (clickState == 2) {
                MediaButtonIntentReceiver.clickState = 0;
            }
        } else {
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
                handler.handleMessage(handler.obtainMessage(2));
            }
            MediaButtonIntentReceiver.clickState = 0;
        }
        handler.sendEmptyMessageDelayed(
                2,
                singleClickDelay);
    }

    private void sendPlaybackBroadcasts() {
        appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
        appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.BUTTON_PLAY_PAUSE"));
    }

}
