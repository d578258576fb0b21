/*
 * Exercises lyric lookup: LyricParser.loadLyrics prefers a cached .lrb named after the title in
 * LocalLyricProvider.lrcDirPath, and otherwise finds a .lrc on storage through the media store,
 * parses it and copies it into the cache. setUp creates an empty song file and the cache folder
 * before each test. tearDown empties that folder so one test's cache cannot satisfy another test's
 * lookup. The remaining tests cover findLineIndex and LyricFileFinder.
 */
package com.fenvaro.musiclib.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;

import host.media.MediaStoreHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {
    private Context context;
    private File song;

    /**
     * Creates missing parent folders and writes the text as UTF-8, replacing any file already
     * there.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File music = new File(context.getCacheDir(), "storage/Music/Album");
        // The song is an empty file; only its path and the folder beside it matter to the lookups.
        song = write(new File(music, "song.mp3"), "");
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
    }

    @After
    public void tearDown() {
        // listFiles returns null when the folder is missing, hence the check; only files directly
        // inside are deleted.
        File[] cached = new File(LocalLyricProvider.lrcDirPath).listFiles();
        if (cached != null) {
            for (File f : cached) {
                f.delete();
            }
        }
    }

    @Test
    public void cachedLrbOfTheTitleComesFirst() throws Exception {
        write(new File(LocalLyricProvider.lrcDirPath, "Morning Song.lrb"), "[00:02.00]cached\n");
        // The cache file differs from the queried title only in case, and the .lrc beside the song
        // matches too, so reading "cached" shows that the cache is tried first.
        write(new File(song.getParentFile(), "morning song.lrc"), "[00:01.00]fresh\n");
        MediaStoreHost.register(song.getParentFile());

        List<LrcLine> lines = LyricParser.loadLyrics(context, "morning song", song.getPath());

        assertEquals("cached", lines.get(0).getContent());
    }

    @Test
    public void otherwiseTheMatchingLrcIsCopiedIntoTheCache() throws Exception {
        write(new File(song.getParentFile(), "other.lrc"), "[00:01.00]wrong\n");
        // This name is not an exact match because it carries a leading number, yet it is the file
        // expected to be chosen over other.lrc.
        write(new File(song.getParentFile(), "01 evening.lrc"), "[00:01.00]one\n[00:04.500]two\n");
        MediaStoreHost.register(song.getParentFile());

        List<LrcLine> lines = LyricParser.loadLyrics(context, "evening", song.getPath());

        assertEquals(Arrays.asList("one", "two"), Arrays.asList(lines.get(0).getContent(), lines.get(1).getContent()));
        // A three-digit fraction is read as milliseconds: 00:04.500 gives 4 * 1000 + 500 = 4500.
        assertEquals(4500, lines.get(1).getTime());
        // The cached copy is named after the title, not after the source file.
        assertTrue(new File(LocalLyricProvider.lrcDirPath, "evening.lrb").isFile());
        // With no match in the cache or on storage the result is null, not an empty list.
        assertNull(LyricParser.loadLyrics(context, "no such song", song.getPath()));
    }

    @Test
    public void lineIndexFollowsThePosition() {
        List<LrcLine> lines = Arrays.asList(new LrcLine("", 1000, "a"), new LrcLine("", 5000, "b"), new LrcLine("", 9000, "c"));
        // Before the first timestamp the index is 0, and any position from 5000 up to 8999 ms
        // gives 1.
        assertEquals(0, LyricParser.findLineIndex(500, 60000, lines));
        assertEquals(1, LyricParser.findLineIndex(5000, 60000, lines));
        assertEquals(1, LyricParser.findLineIndex(8999, 60000, lines));
        assertEquals(2, LyricParser.findLineIndex(30000, 60000, lines));
        // A position equal to the duration goes back to index 0, and a null list also gives 0.
        assertEquals(0, LyricParser.findLineIndex(60000, 60000, lines));
        assertEquals(0, LyricParser.findLineIndex(5000, 60000, null));
    }

    @Test
    public void lyricFilesOnStorageAreListed() throws Exception {
        File a = write(new File(song.getParentFile(), "a.lrc"), "");
        File gone = write(new File(song.getParentFile(), "gone.lrc"), "");
        MediaStoreHost.register(song.getParentFile());
        // the store still lists a file deleted after the scan
        gone.delete();

        // Only files that still exist come back, as absolute paths, even though the media store
        // still lists gone.lrc.
        assertEquals(Arrays.asList(a.getAbsolutePath()), LyricFileFinder.findFiles(context, new String[]{".lrc"}));
    }
}
