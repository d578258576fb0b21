/*
 * Checks LocalLyricProvider.parseLyrics on small temporary .lrc files. Timed lines become LrcLine
 * entries with millisecond times, while metadata tags and blank lines are dropped, and a missing
 * file gives null. A line with several timestamps becomes one entry per timestamp, with all
 * entries ordered by time.
 */
package com.fenvaro.musiclib.lyric.localLyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalLyricProviderTest {

    @Test
    public void parsesTimedLinesAndDropsTags() throws Exception {
        File lrc = File.createTempFile("song", ".lrc");
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write("[ti:Song]\n\n[00:01.50]first\n[01:02.345]second\n".getBytes("UTF-8"));
        }
        List<LrcLine> lines = LocalLyricProvider.parseLyrics(lrc.getPath());
        assertEquals(2, lines.size());
        assertEquals("first", lines.get(0).getContent());
        // [00:01.50] is 1 s plus 50 hundredths, so 1500 ms; [01:02.345] is 60000 + 2000 + 345 =
        // 62345 ms.
        assertEquals(1500, lines.get(0).getTime());
        assertEquals("second", lines.get(1).getContent());
        assertEquals(62345, lines.get(1).getTime());
        assertNull(LocalLyricProvider.parseLyrics(new File(lrc.getParent(), "missing.lrc").getPath()));
    }

    @Test
    public void aLineWithTwoTimestampsIsShownAtBothTimes() throws Exception {
        File lrc = File.createTempFile("song", ".lrc");
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write("[00:01.00][00:05.00]chorus\n[00:03.00]verse\n".getBytes("UTF-8"));
        }
        List<LrcLine> lines = LocalLyricProvider.parseLyrics(lrc.getPath());
        // Two timestamps on the chorus plus one on the verse give three entries sorted 1000, 3000,
        // 5000, so the chorus also comes last.
        assertEquals(3, lines.size());
        assertEquals("chorus", lines.get(0).getContent());
        assertEquals("verse", lines.get(1).getContent());
        assertEquals("chorus", lines.get(2).getContent());
        assertEquals(5000, lines.get(2).getTime());
    }
}
