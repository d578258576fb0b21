/*
 * Starts the music service, toggles play, opens the play screen and checks its VisualizerView.
 * While playing, the view holds an enabled Visualizer, and a capture fed by a ShadowVisualizer
 * source fills the view's waveform field. Each of the three render types reached by tapping the
 * play icon must draw something, which a Canvas subclass detects by counting circle, line and
 * point calls instead of reading pixels. releaseVisualizer must leave getVisualizer returning
 * null.
 */
package com.fenvaro.musiclib.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.fenvaro.musiclib.service.MusicService;

import host.ui.LibraryTestBase;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.fragment.HomePlayFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
public class VisualizerViewTest {

    @Test
    public void ringTakesThePlayingSessionsCapturesAndDrawsEachRendererThePageCycles() throws Exception {
        MusicService service = PlayScreen.startService();
        // The toggle is sent as a plain application broadcast, and waiting on isPlaying2 makes the
        // page open on a session that is already playing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        LibraryTestBase.waitFor(service::isPlaying2);
        View page = PlayScreen.find(PlayScreen.open(null), HomePlayFragment.class).getView();
        VisualizerView view = page.findViewById(R.id.play_visualizer);
        // A manual layout gives the view a 600 by 600 size to draw in, matching the bitmap used
        // below.
        view.layout(0, 0, 600, 600);
        byte[] wave = new byte[1024];
        for (int i = 0; i < wave.length; i++) {
            // A sine around 128, the midpoint of the 0 to 255 sample range, with amplitude 100, so
            // values stay between 28 and 228.
            wave[i] = (byte) (128 + 100 * Math.sin(i / 10.0));
        }

        // playing: capture on, frames reach the view
        assertTrue(view.getVisualizerEnable());
        shadowOf(view.getVisualizer()).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Copies only as much of the wave as the capture buffer holds, so a smaller
                // capture size still works.
                System.arraycopy(wave, 0, waveform, 0, Math.min(wave.length, waveform.length));
                return Visualizer.SUCCESS;
            }
        });
        // devices start with a 1024-byte capture; the shadow starts empty
        view.getVisualizer().setEnabled(false);
        // The Visualizer accepts a new capture size only while disabled, hence disable, set and
        // re-enable in that order.
        view.getVisualizer().setCaptureSize(1024);
        view.getVisualizer().setEnabled(true);
        // No frame has arrived yet, so only the triggered capture below can fill waveform.
        assertNull(view.waveform);
        shadowOf(view.getVisualizer()).triggerDataCapture();
        assertNotNull(view.waveform);
        assertEquals(wave[10], view.waveform[10]);

        // each of the three types the play page cycles draws on the ring
        for (int type = 0; type < 3; type++) {
            // Each tap moves to the next render type, and settle lets the page apply it before the
            // draw.
            page.findViewById(R.id.iv_play_icon).performClick();
            PlayScreen.settle();
            int[] shapes = {0};
            // The overridden calls count shapes only; a renderer drawing solely through other
            // Canvas methods would count as nothing drawn.
            view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawCircle(float cx, float cy, float radius, Paint paint) {
                    shapes[0]++;
                }

                @Override
                public void drawLines(float[] pts, Paint paint) {
                    shapes[0]++;
                }

                @Override
                public void drawPoints(float[] pts, Paint paint) {
                    shapes[0]++;
                }
            });
            boolean drawn = shapes[0] > 0;
            assertTrue("type " + type, drawn);
        }
        view.releaseVisualizer();
        assertNull(view.getVisualizer());
    }
}
