/*
 * Drives the floating volume bar on the play screen with key events and checks the audio stream,
 * the bar's progress, its hide timer and the boost checkbox. Each test starts the service, opens
 * the play screen, sets the music volume through AudioManager, sends a volume key and then finds
 * the bar among the window manager's views. Each test ends by releasing the volume controller for
 * its activity.
 */
package com.fenvaro.musiclib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.util.VolumeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;

@RunWith(RobolectricTestRunner.class)
public class BoostViewTest {

    /**
     * Looks through every view added to the activity's window manager and returns the first
     * BoostView; it returns null when none is shown, so the callers' findViewById calls would then
     * throw.
     */
    private BoostView shownBoostView(BaseActivity activity) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view instanceof BoostView) {
                return (BoostView) view;
            }
        }
        return null;
    }

    @Test
    public void volumeKeyShowsBarAtNewLevelThatHidesAfterThreeSeconds() throws Exception {
        PlayScreen.startService();
        PlayActivity activity = PlayScreen.open(null);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        // Setting the volume to max / 2 first gives the key a known start: one step up must land
        // on max / 2 + 1.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        BoostView boost = shownBoostView(activity);
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bar shows the volume as a percentage of max with integer division; for example, with
        // a max of 15 the volume goes from 7 to 8, and 8 * 100 / 15 gives 53.
        assertEquals((max / 2 + 1) * 100 / max, ((SeekBar) boost.findViewById(R.id.floating_seek_bar)).getProgress());
        assertEquals(View.VISIBLE, boost.getVisibility());

        // 2900 ms after the key the bar is still visible; 200 ms more reaches 3100 ms in total,
        // and by then it must be GONE.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, boost.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, boost.getVisibility());
        VolumeController.releaseController(activity);
    }

    @Test
    public void releasingTheBarWithoutMovingItKeepsTheVolume() throws Exception {
        PlayScreen.startService();
        PlayActivity activity = PlayScreen.open(null);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        SeekBar bar = shownBoostView(activity).findViewById(R.id.floating_seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start and stop touch with no progress change between them; the volume must stay at the
        // level the key set.
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        VolumeController.releaseController(activity);
    }

    @Test
    public void boostStaysOnOnlyAtFullVolume() throws Exception {
        PlayScreen.startService();
        PlayActivity activity = PlayScreen.open(null);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // At volume 2 one step down gives 1, which is below full, so the boost box must refuse.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        CheckBox boostBox = shownBoostView(activity).findViewById(R.id.cb_floating_boost);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        boostBox.performClick();
        // The box stays unchecked and the boost_fail toast is the latest one shown.
        assertFalse(boostBox.isChecked());
        assertEquals(activity.getString(R.string.boost_fail), ShadowToast.getTextOfLatestToast());

        // max - 1 plus one key step reaches full volume, the only level at which boost can be
        // switched on.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The box is looked up again from the bar shown after this key rather than reused from the
        // first lookup.
        boostBox = shownBoostView(activity).findViewById(R.id.cb_floating_boost);
        boostBox.performClick();
        assertTrue(boostBox.isChecked());
        assertEquals(activity.getString(R.string.sound_enhanced), ShadowToast.getTextOfLatestToast());
        VolumeController.releaseController(activity);
    }
}
