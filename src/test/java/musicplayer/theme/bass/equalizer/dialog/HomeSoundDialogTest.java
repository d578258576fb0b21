/*
 * Checks that turning on a sound preset in the play screen's sound dialog switches the equalizer
 * page off. The equalizer is first enabled from HomeEqualizerFragment's switch. Then the dialog's
 * master checkbox and the bass preset are pressed. Finally the stored effect index and state, the
 * dialog title and both equalizer indicators are read back.
 */
package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;


import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import musicplayer.theme.bass.equalizer.fragment.HomeEqualizerFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeSoundDialogTest {

    /**
     * Sets the pressed state before clicking, as a finger down does, so the click arrives the way
     * a touch would.
     */
    private static void press(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
    }

    @Test
    public void aSoundPresetTurnsTheEqualizerPageOff() throws Exception {
        PlayScreen.startService();
        PlayActivity activity = PlayScreen.open("home_equalizer");
        HomeEqualizerFragment eqPage = PlayScreen.find(activity, HomeEqualizerFragment.class);
        CheckBox eqSwitch = eqPage.getView().findViewById(R.id.cb_switch);
        press(eqSwitch);
        assertTrue(CooApplication.getInstance().eqEnabled);

        PlayScreen.tap(activity, R.id.iv_main_sound);
        HomeSoundDialog dialog = PlayScreen.find(activity, HomeSoundDialog.class);
        press(dialog.getView().findViewById(R.id.cb_home_sound));
        press(dialog.getView().findViewById(R.id.rb_home_sound_bass));
        // Idles the main looper so the broadcast to the equalizer page is delivered before its
        // switch is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Bass is expected as stored effect index 3, with the effect state on.
        assertEquals(3, PreferenceUtils.getPreference(activity, "key_sound_effect", 0));
        assertEquals(true, PreferenceUtils.getPreference(activity, "key_sound_effect_state", false));
        assertEquals("Bass", ((TextView) dialog.getView().findViewById(R.id.tv_home_sound_title)).getText().toString());
        // the page hears UPDATE_PLAY_EFFECT and switches the equalizer off
        assertFalse(eqSwitch.isChecked());
        assertFalse(CooApplication.getInstance().eqEnabled);
    }
}
