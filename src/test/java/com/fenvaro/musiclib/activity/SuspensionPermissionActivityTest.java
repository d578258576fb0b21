/*
 * Drives the overlay-permission activity through its two exits. Granting the permission in system
 * settings should turn on the floating player. Closing the screen without it should turn desktop
 * lyrics off. Each test opens the activity with a permission type extra, then checks the
 * application's broadcasts, stored preferences and whether the activity is finishing.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class SuspensionPermissionActivityTest {

    /**
     * Builds the activity with the permissionType extra and runs it to resumed, so its views can
     * be clicked at once.
     */
    private static SuspensionPermissionActivity open(int permissionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuspensionPermissionActivity.class)
                .putExtra("permissionType", permissionType);
        return Robolectric.buildActivity(SuspensionPermissionActivity.class, intent).setup().get();
    }

    /**
     * Scans every broadcast the application has sent so far for the given action behind the app's
     * action prefix; the match is exact and case-sensitive, so callers pass the suffix exactly as
     * the code sends it.
     */
    private static boolean sent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (("musicplayer.theme.bass.equalizer.action." + action).equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void permissionGrantedInSettingsOpensTheFloatingPlayer() {
        SuspensionPermissionActivity activity = open(100);

        activity.findViewById(R.id.tv_permission_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // The result code is cancelled yet the test expects success, so the outcome rests on the
        // overlay check the activity makes on return, which this shadow now answers with true.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Advances the main looper one second so that work posted after the result runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(sent("create_floating"));
        assertEquals(true, PreferenceUtils.getPreference(activity, "open_floating", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWithoutPermissionTurnsDesktopLyricsOff() {
        ShadowSettings.setCanDrawOverlays(false);
        CooApplication.getInstance().setShowDesktopLyrics(true);
        SuspensionPermissionActivity activity = open(101);

        activity.findViewById(R.id.iv_permission_close).performClick();

        assertFalse(CooApplication.getInstance().showDesktopLyrics);
        assertTrue(sent("CANCEL_REQUEST_PERMISSION"));
        assertTrue(activity.isFinishing());
    }
}
