/*
 * Handles user drags on CoverController's seek bar. While dragging, timer updates and auto-hide
 * are paused and the labels follow the thumb. On release the hide is rearmed and a seek is posted
 * 300 ms later.
 */
package com.fenvaro.video.ui.widget.cover;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CoverController controller;

    SeekBarListener(CoverController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            controller.updateProgress(progress, seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.timerUpdateEnabled = false;
        controller.handler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.lastProgress = seekBar.getProgress();
        controller.handler.sendEmptyMessageDelayed(1, 3000);
        // Removing the runnable first keeps only the last release's seek pending.
        controller.handler.removeCallbacks(controller.progressRunnable);
        controller.handler.postDelayed(controller.progressRunnable, 300);
    }
}
