/*
 * Handles the boost check box of a BoostView. The box may stay checked only when the shared
 * current volume already equals or exceeds maxVolume, and checking it shows a toast saying whether
 * the boost took effect. Every handled change restarts the view's auto-hide countdown. It reads
 * and writes the same BoostView fields as the boost seek bar listener.
 */
package com.fenvaro.musiclib.view;

import android.widget.CompoundButton;
import android.widget.Toast;

import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

class BoostCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BoostView boostView;

    BoostCheckListener(BoostView boostView) {
        this.boostView = boostView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without an audio manager nothing changes, not even the hide timer.
        if (boostView.audioManager == null) {
            return;
        }
        if (isChecked && boostView.currentVolume >= boostView.maxVolume) {
            boostView.boostCheckBox.setChecked(true);
            ToastUtils.show(Toast.makeText(boostView.context, boostView.context.getString(R.string.sound_enhanced), Toast.LENGTH_SHORT));
        } else if (isChecked && boostView.currentVolume < boostView.maxVolume) {
            // Checking the box below full volume is undone at once, so the box reads checked only
            // at the maximum.
            boostView.boostCheckBox.setChecked(false);
            ToastUtils.show(Toast.makeText(boostView.context, boostView.context.getString(R.string.boost_fail), Toast.LENGTH_SHORT));
        } else {
            boostView.boostCheckBox.setChecked(false);
        }
        if (boostView.timeoutHandler != null) {
            boostView.timeoutHandler.removeCallbacks(boostView.hideRunnable);
            // Removing before posting keeps a single pending hide, so the view hides 3000 ms after
            // the last change.
            boostView.timeoutHandler.postDelayed(boostView.hideRunnable, 3000);
        }
    }

}
