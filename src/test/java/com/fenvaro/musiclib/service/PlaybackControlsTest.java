/*
 * Checks the inputs other than the screens' buttons that reach MusicService. These are media keys
 * and the noisy-audio intent sent through MediaButtonIntentReceiver, accelerometer shakes, headset
 * plug broadcasts, audio focus loss, screen-off, the equalizer and reverb effects, and launcher
 * shortcut flags. Each test builds a PlaybackHost, stores any preference the service must see at
 * start before calling host.start, then sends the input and reads the outcome mostly from
 * host.playing. Robolectric shadows provide the sensor, the audio manager, the effects and the
 * records of started intents.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.view.KeyEvent;

import musicplayer.theme.bass.equalizer.activity.OnePiexlActivity;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsTest {

    private PlaybackHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlaybackHost();
    }

    /**
     * Delivers an explicit ACTION_MEDIA_BUTTON that carries only a key-down event. The dedicated
     * play/pause, next and previous codes take effect after a plain idle, unlike the counted
     * headset-hook clicks.
     */
    private void mediaButton(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(new ComponentName(host.app, MediaButtonIntentReceiver.class));
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.app.sendBroadcast(intent);
        host.idle();
    }

    @Test
    public void mediaButtonsAndUnplugReachThePlayer() throws Exception {
        host.start();
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals("Alpha", host.playing());
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Beta", host.playing());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Alpha", host.playing());

        // The noisy-audio intent goes straight to the receiver and pauses playback.
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        noisy.setComponent(new ComponentName(host.app, MediaButtonIntentReceiver.class));
        host.app.sendBroadcast(noisy);
        host.idle();
        assertNull(host.playing());
        // unplugging again while paused keeps it paused
        host.app.sendBroadcast(noisy);
        host.idle();
        assertNull(host.playing());
    }

    /**
     * Builds one accelerometer reading with the whole force on the x axis and hands it to every
     * listener registered with the shadow sensor manager.
     */
    private void shake(float force) {
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{force, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        host.idle();
    }

    @Test
    public void shakeHeadsetAndAudioFocus() throws Exception {
        // The shake switch and its sensitivity are stored before start, so the listener the
        // service sets up sees both values.
        PreferenceUtils.putPreference(host.app, "key_cut_songs", true);
        PreferenceUtils.putPreference(host.app, "key_sensitivity_adjustment", 0.5f);
        host.start();
        host.broadcast("TOGGLE_PLAY");
        host.idleFor(1000);
        // sensitivity 0.5: a shake above 8 skips, one below does not
        shake(7f);
        assertEquals("Alpha", host.playing());
        shake(9f);
        assertEquals("Beta", host.playing());

        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(false);
        // The plug broadcast carries no extras; the outcome follows the audio manager's
        // wired-headset state. Off pauses playback, and on resumes the same song.
        host.broadcast(Intent.ACTION_HEADSET_PLUG);
        assertNull(host.playing());
        audio.setWiredHeadsetOn(true);
        host.broadcast(Intent.ACTION_HEADSET_PLUG);
        assertEquals("Beta", host.playing());

        // the prefs switch both off
        PreferenceUtils.putPreference(host.app, "key_pullout_pause", false);
        // With key_pullout_pause false, unplugging leaves Beta playing.
        audio.setWiredHeadsetOn(false);
        host.broadcast(Intent.ACTION_HEADSET_PLUG);
        assertEquals("Beta", host.playing());

        // Calls the listener from the service's latest focus request directly with
        // AUDIOFOCUS_LOSS, which pauses playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        host.idle();
        assertNull(host.playing());
    }

    @Test
    public void screenOffOpensNoLockScreenWhilePausedOrWhenItIsSwitchedOff() throws Exception {
        host.start();
        // Before any playback, the screen-off broadcast starts no activity.
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // key_lock_screen off: none while playing either
        PreferenceUtils.putPreference(host.app, "key_lock_screen", false);
        // The broadcast follows the preference change so that the running service is told of it
        // before playback starts and the screen goes off.
        host.broadcast("LOCK_SCREEN_CHANGE");
        host.broadcast("TOGGLE_PLAY");
        host.broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /**
     * Reads a private field of the service's equalizer object by name through reflection. Renaming
     * either field breaks this test at run time.
     */
    private static Object effect(MusicService service, String name) throws Exception {
        java.lang.reflect.Field field = service.equalizer.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(service.equalizer);
    }

    @Test
    public void equalizerPresetAndReverbFollowThePlayer() throws Exception {
        List<EqualizerPreset> presets = new EqualizerDao(host.app).getAllPresets();
        // The preset table holds ten presets, and index 1 is Classical.
        assertEquals(10, presets.size());
        assertEquals("Classical", presets.get(1).getName());
        // Equalizer on, large-hall reverb and eq_style 1 are stored before start. The assertions
        // below expect the effects present after TOGGLE_PLAY to carry these values.
        host.app.setEqEnabled(true);
        host.app.setEqRoom(PresetReverb.PRESET_LARGEHALL);
        PreferenceUtils.putPreference(host.app, "eq_style", 1);
        MusicService service = host.start();
        assertNotNull(service.equalizer);
        host.broadcast("TOGGLE_PLAY");

        // the effects the manager holds on the player's session
        Equalizer equalizer = (Equalizer) effect(service, "equalizer");
        PresetReverb reverb = (PresetReverb) effect(service, "presetReverb");
        assertNotNull(equalizer);
        assertTrue(equalizer.getEnabled());
        int[] classical = presets.get(1).getBands();
        // Only bands 0 to 4 are compared, each against the Classical preset's level for that band.
        for (short band = 0; band < 5; band++) {
            assertEquals(classical[band], equalizer.getBandLevel(band));
        }
        assertNotNull(reverb);
        assertEquals(PresetReverb.PRESET_LARGEHALL, reverb.getPreset());
    }

    @Test
    public void shortcutsStartPlaybackAndKeepItPlaying() throws Exception {
        // the launcher shortcut opens the one-pixel trampoline, which starts the service with the flag
        Robolectric.buildActivity(OnePiexlActivity.class,
                new Intent("musicplayer.theme.bass.equalizer.shuffle_play")).setup();
        // The intent the trampoline started is passed to host.start, so the service's first start
        // command carries the shortcut flag.
        host.start(shadowOf(host.app).getNextStartedService());
        // The shuffle shortcut switches the play mode to 4.
        assertEquals(4, host.app.playMode);
        host.idleFor(500);
        assertNotNull(host.playing());
        // Playback is checked again 2 s later, which shows it keeps going and did not merely
        // begin.
        host.idleFor(2000);
        assertNotNull(host.playing());

        // a flag reaching the running service starts playback and leaves it playing
        host.broadcast("TOGGLE_PLAY");
        assertNull(host.playing());
        // startCommand with startId 2 is a second command to the service that is already running,
        // carrying the continue_last_playlist flag.
        host.controller.withIntent(new Intent(host.app, MusicService.class)
                .putExtra("shortcutFlag", "musicplayer.theme.bass.equalizer.continue_last_playlist")).startCommand(0, 2);
        host.idleFor(500);
        assertNotNull(host.playing());
    }
}
