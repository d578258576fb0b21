/*
 * Passes Visualizer captures to VisualizerView, storing the newest array and invalidating the
 * view. FFT and waveform data are throttled to at most one update per view.sensitivity
 * milliseconds each. They keep separate timestamps, so one stream never blocks the other. Captures
 * that arrive inside the window are dropped, not queued.
 */
package com.fenvaro.musiclib.renderer;

import android.media.audiofx.Visualizer;

class VisualizerDataListener implements Visualizer.OnDataCaptureListener
{
    final VisualizerView view;

    VisualizerDataListener(VisualizerView view)
    {
        this.view = view;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate)
    {
        long now1 = System.currentTimeMillis();
        if (now1 - view.lastDrawTime >= view.sensitivity)
        {
            view.fft = fft;
            view.invalidate();
            view.lastDrawTime = now1;
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate)
    {
        long now1 = System.currentTimeMillis();
        if (now1 - view.lastCaptureTime >= view.sensitivity)
        {
            view.waveform = waveform;
            view.invalidate();
            view.lastCaptureTime = now1;
        }
    }
}
