/*
 * Checks how each play mode, numbered 1 to 4, moves through the three-song queue on NEXT, on
 * PREVIOUS and when a song runs out. playFrom writes the mode and index straight into the
 * application fields and then toggles play. Idling the looper about one second past a song's
 * length lets that song finish.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Next, previous and song end at the ends of the queue Alpha (40 s), Beta (35 s), Gamma (45 s), per play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {

    private PlaybackHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlaybackHost();
        host.start();
    }

    /**
     * The service has to read these fields when TOGGLE_PLAY arrives. setUp has already waited for
     * the library load, so the loader cannot overwrite them afterwards.
     */
    private void playFrom(int mode, int index) {
        host.app.playMode = mode;
        host.app.currentIndex = index;
        host.broadcast("TOGGLE_PLAY");
    }

    @Test
    public void listOnceStopsAtBothEnds() {
        playFrom(1, 2);
        host.broadcast("NEXT");
        assertEquals("Gamma", host.playing());
        assertEquals("This is the last song", ShadowToast.getTextOfLatestToast());
        // 46000 ms is one second past Gamma's 45 s. In mode 1 the last song ends, playback stops
        // and the index stays at 2.
        host.idleFor(46000);
        assertNull(host.playing());
        assertEquals(2, host.app.currentIndex);

        playFrom(1, 0);
        host.broadcast("PREVIOUS");
        assertEquals("Alpha", host.playing());
        assertEquals("This is the first song", ShadowToast.getTextOfLatestToast());
        // After 41 s, Alpha (40 s) has ended and mode 1 moves on to Beta; only the end of the
        // queue stops playback.
        host.idleFor(41000);
        assertEquals("Beta", host.playing());
    }

    @Test
    public void listLoopWrapsAround() {
        playFrom(2, 2);
        host.broadcast("NEXT");
        assertEquals("Alpha", host.playing());
        host.broadcast("PREVIOUS");
        assertEquals("Gamma", host.playing());
        host.idleFor(46000);
        assertEquals("Alpha", host.playing());
    }

    @Test
    public void repeatOneReplaysTheSongAtItsEnd() {
        playFrom(3, 1);
        host.idleFor(36000);
        assertEquals("Beta", host.playing());
        // Repeat one restarts Beta after its 35 s, so the position is back under 2000 ms rather
        // than at the end of the song.
        assertTrue(host.service.getPosition() < 2000);
        host.broadcast("NEXT");
        assertEquals("Gamma", host.playing());
    }

    @Test
    public void shuffleStaysInTheQueue() {
        playFrom(4, 0);
        for (int i = 0; i < 6; i++) {
            host.broadcast("NEXT");
            // Shuffle order is random, so the test checks only that each song comes from the
            // queue.
            assertTrue(List.of("Alpha", "Beta", "Gamma").contains(host.playing()));
        }
        host.idleFor(46000);
        assertTrue(List.of("Alpha", "Beta", "Gamma").contains(host.playing()));
    }
}
