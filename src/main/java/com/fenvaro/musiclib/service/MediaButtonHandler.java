/*
 * Turns queued media-button messages into player broadcasts sent through
 * MediaButtonIntentReceiver.appContext, so the receiver must set that context before any message
 * is handled. Message 2 resolves a finished click sequence from the receiver's clickState.
 * Messages 3 and 4 send next and previous with no preference check.
 */
package com.fenvaro.musiclib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenvaro.musiclib.model.PreferenceUtils;

final class MediaButtonHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Runs once the click window has closed. A count of 0 (one press) toggles playback, 1
            // (two presses) skips forward and 2 (three presses) goes back. Each action is dropped
            // when its preference, default true, is off.
            case 2:
                if (MediaButtonIntentReceiver.clickState == 0) {
                    if ((boolean) PreferenceUtils.getPreference(MediaButtonIntentReceiver.appContext, "key_one_click", true)) {
                        MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                        MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
                        MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.BUTTON_PLAY_PAUSE"));
                    }
                } else if (MediaButtonIntentReceiver.clickState == 1) {
                    if ((boolean) PreferenceUtils.getPreference(MediaButtonIntentReceiver.appContext, "key_double_click", true)) {
                        MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                    }
                } else if (MediaButtonIntentReceiver.clickState == 2) {
                    if ((boolean) PreferenceUtils.getPreference(MediaButtonIntentReceiver.appContext, "key_third_click", true)) {
                        MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                    }
                }
                break;
            case 3:
                MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                break;
            case 4:
                MediaButtonIntentReceiver.appContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                break;
        }
    }
}
