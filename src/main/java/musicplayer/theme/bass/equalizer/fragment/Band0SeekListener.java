/*
 * Connects the first band's seek bar to the equalizer fragment: a drag shows bandValue1, each
 * progress step stores, saves and applies the new level and moves the label, and releasing the bar
 * stops the vibrator and hides the label.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;
import android.widget.SeekBar;

class Band0SeekListener implements SeekBar.OnSeekBarChangeListener {
    final HomeEqualizerFragment fragment;

    Band0SeekListener(HomeEqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.vibrator.cancel();
        this.fragment.seekBarTracking = false;
        this.fragment.bandValue1.setVisibility(View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.fragment.seekBarTracking = true;
        this.fragment.bandValue1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // seekBarTracking is true only between start and stop of a touch, so progress set while no
        // bar is dragged is ignored.
        if (this.fragment.seekBarTracking) {
            // Progress is offset by 1500: progress 1500 gives level 0, progress 0 gives -1500 and
            // 2700 gives 1200.
            this.fragment.currentBands[0] = progress - 1500;
            this.fragment.refreshPresetState();
            this.fragment.saveBandToCurrent(0);
            if (this.fragment.musicService != null && this.fragment.musicService.equalizer != null) {
                this.fragment.musicService.equalizer.setBandLevel((short) 0, (short) this.fragment.currentBands[0]);
            }
            this.fragment.positionValueLabel(this.fragment.bandValue1, seekBar);
        }
    }
}
