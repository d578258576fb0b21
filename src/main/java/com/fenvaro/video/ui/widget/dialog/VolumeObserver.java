/*
 * Runs on the given handler for changes under the settings URI the dialog registers it on. It
 * reads and writes the dialog's package-private fields, so it needs onCreate to have set
 * audioManager and maxVolume and onViewCreated to have bound volumeSeekBar.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import lib.video.player.ControllerEvents;
import lib.video.player.SettingsEditor;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;

/**
 * Keeps the dialog's volume bar and the mute state in step with system volume changes.
 */
class VolumeObserver extends ContentObserver {

    final EqualizerDialog dialog;

    VolumeObserver(EqualizerDialog equalizerDialog, Handler handler) {
        super(handler);
        this.dialog = equalizerDialog;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The music stream is the one the dialog's volume bar controls.
        this.dialog.currentVolume = (float) this.dialog.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // activity is null after detach; the mute flag is then not written, but the bar below is
        // still updated.
        if (this.dialog.activity != null) {
            ControllerEvents events = AudioEffectManager.getInstance(this.dialog.activity.getApplicationContext()).getControllerEvents();
            if (events != null) {
                SettingsEditor editor = events.getSettingsEditor();
                if (editor != null) {
                    editor.putBoolean("is_mute", this.dialog.currentVolume <= 0.0f);
                }
            }
        }
        this.dialog.volumeSeekBar.setProgress((int) ((this.dialog.currentVolume / this.dialog.maxVolume) * 100.0f));
    }
}
