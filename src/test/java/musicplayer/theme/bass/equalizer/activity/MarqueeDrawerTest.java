package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.fenvaro.marquee.MarqueeActivity;
import com.fenvaro.marquee.MarqueeSweepGradientView;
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

    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerOpensTheEdgeLightSettingsAndTheMainScreenFollowsThem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.marquee, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MarqueeActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);

        // choosing it in the drawer turned the light on; switch it off on the settings screen
        MarqueeActivity settings = Robolectric.buildActivity(MarqueeActivity.class, opened.intent).setup().get();
        Switch state = findSwitch(settings.getWindow().getDecorView());
        assertTrue(state.isChecked());
        state.performClick();
        settings.finish();

        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.<MarqueeSweepGradientView>findViewById(R.id.sweepView).getVisibility());
    }
}
