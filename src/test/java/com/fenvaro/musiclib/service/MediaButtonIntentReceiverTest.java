/*
 * Checks how the media-button receiver turns bursts of headset-hook presses into playback actions.
 * One press toggles play, two presses go to the next song and three go back, and each count has
 * its own preference that can switch it off. Each press is an explicit ACTION_MEDIA_BUTTON
 * broadcast, and the test reads back the app-prefixed broadcasts it produced. Because real sleeps
 * space the presses, press and sentActions have to be called in the burst pattern the tests use.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.musiclib.model.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonIntentReceiverTest {

    /**
     * This is the prefix of the app's own action strings. sentActions strips it so that assertions
     * compare short names such as NEXT.
     */
    private static final String ACTION = "musicplayer.theme.bass.equalizer.action.";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends only a key-down event, then idles the main looper so the receiver handles this press
     * before the next one.
     */
    private void press(int keyCode) throws InterruptedException {
        // the receiver times presses by the wall clock: presses of one burst come 300 ms apart
        Thread.sleep(300);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(new ComponentName(app, MediaButtonIntentReceiver.class));
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The playback actions broadcast since the last call, in order. */
    private List<String> sentActions() throws InterruptedException {
        // and bursts more than the 800 ms double-click window apart
        Thread.sleep(600);
        // After the wall-clock gap, 1100 ms of looper time lets any delayed work the receiver
        // posted run, so the burst's action is broadcast before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String action = intent.getAction();
            // BUTTON_PLAY_PAUSE and UPDATE_WIDGET_LISTVIEW are filtered out so that the comparison
            // sees only the actions under test.
            if (action.startsWith(ACTION) && !action.endsWith("BUTTON_PLAY_PAUSE") && !action.endsWith("UPDATE_WIDGET_LISTVIEW")) {
                actions.add(action.substring(ACTION.length()));
            }
        }
        // Clearing the recorded broadcasts makes each call report only what was sent since the
        // previous call.
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    @Test
    public void headsetHookClicksFollowThePrefs() throws Exception {
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of("TOGGLE_PLAY"), sentActions());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of("NEXT"), sentActions());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of("PREVIOUS"), sentActions());

        // With single and double clicks switched off, those bursts send nothing at all; they do
        // not fall back to another action.
        PreferenceUtils.putPreference(app, "key_one_click", false);
        PreferenceUtils.putPreference(app, "key_double_click", false);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of(), sentActions());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of(), sentActions());
        // the triple click has its own setting
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of("PREVIOUS"), sentActions());
        PreferenceUtils.putPreference(app, "key_third_click", false);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of(), sentActions());
    }

    @Test
    public void aPressJustAfterADoubleClickStillGoesNext() throws Exception {
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // the next press comes 900 ms later: past the double-click window, before the double click fires
        Thread.sleep(600);
        // The result is NEXT followed by TOGGLE_PLAY, not PREVIOUS. A press outside the window
        // starts a new burst instead of extending the pair.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(List.of("NEXT", "TOGGLE_PLAY"), sentActions());
    }
}
