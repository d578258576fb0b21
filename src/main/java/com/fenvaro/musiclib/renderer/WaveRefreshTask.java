/*
 * Keeps itself scheduled: while view.running is true, each run updates the wave and posts
 * view.refreshTask again after view.refreshDelay milliseconds. Clearing running stops the chain
 * after the current run.
 */
package com.fenvaro.musiclib.renderer;

class WaveRefreshTask implements Runnable {
    final WaveView view;

    WaveRefreshTask(WaveView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.running) {
            view.updateWave();
            view.postDelayed(view.refreshTask, view.refreshDelay);
        }
    }
}
