/*
 * When the user releases the boost seek bar, applies its position to the music stream volume. It
 * also keeps the shared BoostView state in step: the stored current volume, the boost check box
 * and the auto-hide timer.
 */
package com.fenvaro.musiclib.view;

import android.media.AudioManager;
import android.widget.SeekBar;

class BoostSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BoostView boostView;

    BoostSeekBarListener(BoostView boostView) {
        this.boostView = boostView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (boostView.audioManager != null) {
            // Progress 0..100 is mapped to the nearest stream index. For
            // example, max 15 at progress 46 gives 7.
            boostView.currentVolume = (seekBar.getProgress() * boostView.maxVolume + 50) / 100;
            // Flag 0 sets the volume without showing the system volume panel.
            boostView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, boostView.currentVolume, 0);
            // Boost needs full volume, so any lower level clears the check box.
            if (boostView.currentVolume < boostView.maxVolume) {
                boostView.boostCheckBox.setChecked(false);
            }
        }
        // Every release restarts the 3000 ms hide countdown, even without an audio manager.
        if (boostView.timeoutHandler != null) {
            boostView.timeoutHandler.removeCallbacks(boostView.hideRunnable);
            boostView.timeoutHandler.postDelayed(boostView.hideRunnable, 3000);
        }
    }
}
