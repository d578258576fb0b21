/*
 * Connects the fifth band's seek bar to the equalizer fragment: a drag shows bandValue5, and each
 * progress step stores the level, refreshes preset state, applies the level to the service
 * equalizer, then saves it and moves the label.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;
import android.widget.SeekBar;

class Band4SeekListener implements SeekBar.OnSeekBarChangeListener {
    final HomeEqualizerFragment fragment;

    Band4SeekListener(HomeEqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.vibrator.cancel();
        this.fragment.seekBarTracking = false;
        this.fragment.bandValue5.setVisibility(View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.fragment.seekBarTracking = true;
        this.fragment.bandValue5.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only progress reported during a touch drag is acted on; seekBarTracking is set in
        // onStartTrackingTouch and cleared on stop.
        if (this.fragment.seekBarTracking) {
            // Progress 1500 maps to level 0; progress 0 maps to -1500 and 3000 to 1500.
            this.fragment.currentBands[4] = progress - 1500;
            this.fragment.refreshPresetState();
            if (this.fragment.musicService != null && this.fragment.musicService.equalizer != null) {
                this.fragment.musicService.equalizer.setBandLevel((short) 4, (short) this.fragment.currentBands[4]);
            }
            this.fragment.saveBandToCurrent(4);
            this.fragment.positionValueLabel(this.fragment.bandValue5, seekBar);
        }
    }
}
