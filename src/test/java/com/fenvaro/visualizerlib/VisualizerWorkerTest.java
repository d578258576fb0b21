/*
 * Plays music through MusicService and opens the play screen's spectrum tab. It then checks that
 * the tab's VisualizerWorker reads waveforms from the visualizer while the tab shows, and stops
 * once another tab is chosen.
 */
package com.fenvaro.visualizerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Visualizer;

import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.visualizerlib.a.VisualizerWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import host.ui.LibraryTestBase;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import musicplayer.theme.bass.equalizer.fragment.VisualizerFragment;

@RunWith(RobolectricTestRunner.class)
public class VisualizerWorkerTest {

    @Test
    public void visualizerTabReadsThePlayingSessionsWaveformUntilLeft() throws Exception {
        MusicService service = PlayScreen.startService();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        LibraryTestBase.waitFor(service::isPlaying2);
        // the main screen below hands the service's session to the visualizer
        Robolectric.setupActivity(MainActivity.class);
        PlayActivity activity = PlayScreen.open(null);
        PlayScreen.tap(activity, R.id.rb_spectrum);
        // The worker sits in a private field of the fragment and is read by reflection. Renaming
        // that field makes getDeclaredField throw NoSuchFieldException.
        Field loader = VisualizerFragment.class.getDeclaredField("visualizerLoader");
        loader.setAccessible(true);
        VisualizerWorker worker = (VisualizerWorker) loader.get(PlayScreen.find(activity, VisualizerFragment.class));

        LibraryTestBase.waitFor(() -> worker.visualizer != null);
        AtomicInteger reads = new AtomicInteger();
        // The shadow visualizer's source is replaced with one that counts each waveform read and
        // reports success, so reads can be counted without real audio.
        shadowOf(worker.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                reads.incrementAndGet();
                return Visualizer.SUCCESS;
            }
        });
        LibraryTestBase.waitFor(() -> reads.get() > 2);
        assertTrue(worker.visualizer.getEnabled());

        // leaving the tab stops the reads
        PlayScreen.tap(activity, R.id.rb_play);
        // The first sleep lets a read already under way finish. The count taken after it must then
        // stay the same over a further 300 ms.
        Thread.sleep(200);
        int read = reads.get();
        Thread.sleep(300);
        assertEquals(read, reads.get());
    }
}
