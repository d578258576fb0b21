/*
 * Checks two ways SettingActivity ends. A page-effect change reported by its SettingFragment
 * restarts MainActivity in a fresh, cleared task and finishes the settings screen. The
 * FINISH_APP_ACTION broadcast closes it as well. The main looper is idled so the fragment is
 * attached, or the receiver has run, before the checks.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvaro.musiclib.detail.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void newPageEffectRestartsTheMainScreenInAFreshTask() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment is looked up through the platform FragmentManager in the
        // fl_setting container.
        SettingFragment settings = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.fl_setting);

        settings.onEffectChanged();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Exactly these two flags are expected, so the old task's screens are cleared rather than
        // kept beneath the new main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenTheAppIsExited() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
