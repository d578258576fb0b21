/*
 * Launches OnePiexlActivity the way the shuffle-play shortcut does, by its action string. It
 * checks that the action is passed on to MusicService in the shortcutFlag extra and that the
 * activity then finishes itself.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvaro.musiclib.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnePiexlActivityTest {

    @Test
    public void shuffleShortcutStartsThePlayerServiceWithTheShortcutAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent("musicplayer.theme.bass.equalizer.shuffle_play");
        // Points the shortcut intent explicitly at OnePiexlActivity so the controller builds that
        // activity from it.
        shortcut.setClassName(app, OnePiexlActivity.class.getName());

        OnePiexlActivity activity = Robolectric.buildActivity(OnePiexlActivity.class, shortcut).setup().get();

        // Takes the first service start recorded on the application; the test expects
        // MusicService, with the action string passed through unchanged.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        assertEquals("musicplayer.theme.bass.equalizer.shuffle_play", started.getStringExtra("shortcutFlag"));
        assertTrue(activity.isFinishing());
    }
}
