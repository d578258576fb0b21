/*
 * Saves every seek bar change to preferences. When the user lets go, it seeks the play view's
 * player to that point and refreshes the time label.
 */
package com.fenvaro.musiclib.slide;

import android.widget.SeekBar;

import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.AppConfig;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FloatingMusicPlayView playView;

    ProgressSeekBarListener(FloatingMusicPlayView pPlayView) {
        playView = pPlayView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs for changes made in code, since fromUser is not checked.
        PreferenceUtils.putPreference(playView.serviceContext, "key_save_play_progress", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != playView.mediaPlayer) {
            playView.mediaPlayer.seekTo(seekBar.getProgress());
        }
        // Dividing by 1000 drops the remainder, so 65400 is formatted as 65.
        playView.musicTimeText.setText(AppConfig.formatTime((seekBar.getProgress() / 1000)) + " ");
    }
}
