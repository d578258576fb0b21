/*
 * Robolectric tests of the application's play-queue state. One drives the play screen's mode
 * button and checks the mode, toast, queue order and saved preference after each tap; the other
 * checks that an empty queue is rebuilt from the backup list.
 */
package com.fenvaro.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;

@RunWith(RobolectricTestRunner.class)
public class CooApplicationTest {

    /**
     * Puts the id into both title and path, so each id gives a differently named song; the other
     * fields are fixed.
     */
    private static Music song(long id) {
        return new Music(id, 1, 1, "song " + id, "album", "artist", "/music/" + id + ".mp3", 1000);
    }

    @Test
    public void playModeButtonCyclesModesAndKeepsTheChoice() throws Exception {
        PlayScreen.startService();
        PlayActivity screen = PlayScreen.open(null);
        // the manifest's Application, as the app runs it
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        List<Music> library = new ArrayList<>();
        for (long id = 1; id <= 20; id++) {
            library.add(song(id));
        }
        app.musicList = new ArrayList<>(library);
        app.playQueue = new ArrayList<>(library);
        // Starting from mode 3, one tap must go to 4 and a second tap must wrap round to 1.
        app.playMode = 3;

        screen.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(4, app.playMode);
        assertEquals(app.getString(R.string.Loop_random_play), ShadowToast.getTextOfLatestToast());
        // In mode 4 the queue is the shuffled list, yet it holds exactly the twenty library songs,
        // which is checked as sets because the order changes.
        assertEquals(app.shuffledList, app.playQueue);
        assertEquals(new HashSet<>(library), new HashSet<>(app.playQueue));
        assertEquals(4, PreferenceUtils.getPreference(app, "play_mode", 0));

        screen.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(1, app.playMode);
        assertEquals(app.getString(R.string.nomalMode), ShadowToast.getTextOfLatestToast());
        // Back in mode 1 the queue is the library in its original order again.
        assertEquals(library, app.playQueue);
        assertEquals(1, PreferenceUtils.getPreference(app, "play_mode", 0));
    }

    @Test
    public void emptyQueueIsRefilledFromTheLibraryBackup() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        app.musicList = new ArrayList<>();
        app.playQueue = new ArrayList<>();
        app.backupMusicList = new ArrayList<>(Arrays.asList(song(7), song(8)));
        // Index 5 lies past the end of the two-song backup, so restoring must also reset it to 0.
        app.currentIndex = 5;

        assertTrue(app.restoreQueue());
        assertEquals(app.backupMusicList, app.musicList);
        assertEquals(app.backupMusicList, app.playQueue);
        assertEquals(0, app.currentIndex);
    }
}
