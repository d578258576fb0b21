/*
 * Handles volume key presses by computing the next music-stream level and showing it through a
 * BoostManager kept in a static field. releaseController later removes that UI and clears the
 * field. These methods only read the current volume and never change the stream volume.
 */
package com.fenvaro.musiclib.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.fenvaro.musiclib.effect.BoostManager;

public class VolumeController {
    /**
     * Replaced by a new instance on every adjustVolume call, so releaseController only reaches the
     * latest one.
     */
    public static BoostManager controller;

    /**
     * Returns 0 for a null activity or AudioManager, 1 after handling a volume key, and 2 for any
     * other key.
     */
    public static int adjustVolume(Activity activity, int keyCode) {
        controller = new BoostManager();
        int currentLevel = 0;
        if (activity == null) {
            return currentLevel;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return currentLevel;
        }
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!controller.isShowing()) {
                    controller.show(activity);
                }
                // Down is clamped at 0: volume 5 shows 4 and volume 0 shows 0. Up is passed on as
                // current plus one, with no maximum check.
                currentVolume -= 1;
                if (currentVolume <= 0) {
                    currentLevel = 0;
                } else {
                    currentLevel = currentVolume;
                }
                controller.showWithLevel(activity, activity.getClass().getSimpleName(), currentLevel);
                currentLevel = 1;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!controller.isShowing()) {
                    controller.show(activity);
                }
                currentVolume += 1;
                controller.showWithLevel(activity, activity.getClass().getSimpleName(), currentVolume);
                currentLevel = 1;
                break;
            default:
                currentLevel = 2;
                break;
        }
        return currentLevel;
    }

    public static void releaseController(Context playerActivity) {
        if (playerActivity == null) {
            return;
        }
        // If remove throws, the error is logged and the field keeps its instance.
        if (controller != null) {
            try {
                controller.remove(playerActivity);
                controller = null;
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
        }
    }
}
