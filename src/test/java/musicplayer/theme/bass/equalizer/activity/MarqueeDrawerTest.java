/*
 * Checks that choosing the marquee entry in the main screen's navigation drawer does two things:
 * it launches MarqueeActivity for a result, and it stores the edge light as on. The main looper is
 * drained once after MainActivity is set up and again after the menu action. That way, posted work
 * has run before the started intent and the preference are read.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.fenvaro.marquee.MarqueeActivity;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class MarqueeDrawerTest {

    @Test
    public void drawerTurnsTheEdgeLightOnAndOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its startup already runs with these permissions
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.marquee, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the launch recorded by the shadow activity; both its target class and the request
        // code 12 are checked.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MarqueeActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);

        // choosing it in the drawer stored the light as on
        assertEquals(true, PreferenceUtils.getPreference(main, "key_marquee_state", false));
    }
}
