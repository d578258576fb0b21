/*
 * Exercises MusicService, started through PlaybackHost, against the four-song fixture library. One
 * test restores a saved queue, index and progress from preferences at start. The other drives
 * play, pause, next, previous and mode changes by broadcast. Results are read from the
 * application's lists and fields, from the service's getters and from the recently-played table.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private PlaybackHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlaybackHost();
    }

    /**
     * Maps each song to its title in queue order, so queue contents compare as plain string lists.
     */
    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) titles.add(music.getTitle());
        return titles;
    }

    @Test
    public void startLoadsTheLibraryAndRestoresTheSavedQueue() throws Exception {
        // The saved queue is a comma-separated list of song ids with a trailing comma. Ids 3 and 1
        // are Gamma and Alpha, so the restored queue is [Gamma, Alpha], and saved position 1
        // selects Alpha.
        PreferenceUtils.putPreference(host.app, "key_music_list", "3,1,");
        PreferenceUtils.putPreference(host.app, "key_current_music_position", 1);
        PreferenceUtils.putPreference(host.app, "key_last_play_progress", 5000);

        MusicService service = host.start();

        // songs under the 30 s filter stay out of the library
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(host.app.backupMusicList));
        assertEquals(List.of("Gamma", "Alpha"), titles(host.app.musicList));
        assertEquals(1, host.app.currentIndex);
        assertEquals("Alpha", service.getCurrentMusic().getTitle());
        // The saved progress of 5000 ms is restored as the position, but playback does not resume.
        assertEquals(5000, service.getPosition());
        assertFalse(service.isPlaying2());
        assertTrue(host.sent("SERVICE_LOAD_DATA_FINISH"));
    }

    @Test
    public void playPauseNextPreviousFollowTheQueue() throws Exception {
        MusicService service = host.start();
        // With no saved queue, the queue is the whole filtered library in id order.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(host.app.musicList));

        host.clearSent();
        host.broadcast("TOGGLE_PLAY");
        assertEquals("Alpha", host.playing());
        assertTrue(host.sent("UPDATE_MUSIC"));
        host.broadcast("TOGGLE_PLAY");
        assertNull(host.playing());
        host.broadcast("TOGGLE_PLAY");
        assertEquals("Alpha", host.playing());
        host.broadcast("NEXT");
        assertEquals("Beta", host.playing());
        host.broadcast("PREVIOUS");
        assertEquals("Alpha", host.playing());

        // the newest recently-played row is the song that started last
        RecentPlayDao recent = new RecentPlayDao(host.app);
        // Alpha, id 1, started most recently. The count of 2 matches the two distinct songs
        // started, Alpha and Beta, even though Alpha started more than once.
        assertEquals(1L, recent.getRecentAudioIds()[0]);
        assertEquals(2, recent.getRecentCount());

        // a song whose file is gone is skipped
        assertTrue(new File(host.root, "One/Beta.wav").delete());
        // From Alpha, NEXT would reach Beta, whose file was just deleted, so the service moves on
        // to Gamma.
        host.broadcast("NEXT");
        assertEquals("Gamma", host.playing());

        // mode switch cycles the play mode and keeps it
        int mode = host.app.playMode;
        host.broadcast("CHANGE_MODE");
        assertEquals(mode % 4 + 1, host.app.playMode);
        assertEquals(host.app.playMode, (int) PreferenceUtils.getPreference(host.app, "play_mode", 0));
    }
}
