package com.fenvaro.visualizerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Visualizer;

import com.fenvaro.visualizerlib.a.MainHandler;
import com.fenvaro.visualizerlib.a.VisualizerWorker;
import com.fenvaro.visualizerlib.interfaces.Listeners;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VisualizerWorkerTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void workerLoadsTheVisualizerAndFeedsItTheSessionsWaveformUntilStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainHandler.getInstance();
        VisualizerConfig.getInstance().setAudioSessionId(7);
        byte[] wave = new byte[1024];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (byte) i;
        }
        List<byte[]> frames = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        OpenGLVisualizerJni view = new OpenGLVisualizerJni(activity, true, new Intent()) {
            @Override
            public void load() {
                calls.add("load");
                super.load();
            }

            @Override
            public void processFrame(boolean setType, byte[] goalWaveData) {
                synchronized (frames) {
                    frames.add(goalWaveData.clone());
                }
                super.processFrame(setType, goalWaveData);
            }
        };
        VisualizerWorker worker = new VisualizerWorker(view, new Listeners.StateListener() {
            public void onShown() { }
            public void onHidden() { }
        });

        waitFor(() -> worker.visualizer != null);
        shadowOf(worker.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                System.arraycopy(wave, 0, waveform, 0, waveform.length);
                return Visualizer.SUCCESS;
            }
        });
        waitFor(() -> {
            synchronized (frames) {
                return !frames.isEmpty() && frames.get(frames.size() - 1)[100] == (byte) 100;
            }
        });
        assertEquals("load", calls.get(0));
        assertTrue(worker.visualizer.getEnabled());

        worker.stop();
        Thread.sleep(200);
        int fed;
        synchronized (frames) {
            fed = frames.size();
        }
        Thread.sleep(300);
        synchronized (frames) {
            assertEquals(fed, frames.size());
        }
    }
}
