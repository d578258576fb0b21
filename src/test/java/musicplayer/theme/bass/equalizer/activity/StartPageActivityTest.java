/*
 * Covers the launch screen's two routes. On a first install it requests storage and audio
 * permissions; once they are granted, it opens ThemeSelectActivity and finishes. When
 * is_first_install is false and the permissions are already held, it requests nothing and goes
 * straight to MainActivity.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import musicplayer.theme.bass.equalizer.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /**
     * assertArrayEquals compares element by element, so the request must list these permissions in
     * this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void firstRunAsksThePermissionsThenOpensTheThemePicker() {
        StartPageActivity activity = Robolectric.setupActivity(StartPageActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the system's permission screen is all that opened so far
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions in the shadow as well as reporting GRANTED results, so checks the
        // activity makes afterwards see them held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(ThemeSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunsWithPermissionsHeldGoStraightToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the first-install flag, so the theme picker should not appear.
        Preferences.putValue(app, "is_first_install", false);
        shadowOf(app).grantPermissions(PERMISSIONS);

        StartPageActivity activity = Robolectric.setupActivity(StartPageActivity.class);

        // No request at all is expected when the permissions are already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
