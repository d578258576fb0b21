package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.fragment.HomeEqualizerFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeSoundDialogTest {

    private static void press(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
    }

    @Test
    public void aSoundPresetTurnsTheEqualizerPageOff() {
        Robolectric.buildService(MusicService.class).create();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeEqualizerFragment eqPage = new HomeEqualizerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, eqPage).commitNow();
        eqPage.setUserVisibleHint(true);
        CheckBox eqSwitch = eqPage.getView().findViewById(R.id.cb_switch);
        press(eqSwitch);
        assertTrue(CooApplication.getInstance().eqEnabled);

        HomeSoundDialog dialog = new HomeSoundDialog();
        dialog.show(activity.getSupportFragmentManager(), "HomeSoundDialog");
        shadowOf(Looper.getMainLooper()).idle();
        press(dialog.getView().findViewById(R.id.cb_home_sound));
        press(dialog.getView().findViewById(R.id.rb_home_sound_bass));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, PreferenceUtils.getPreference(activity, "key_sound_effect", 0));
        assertEquals(true, PreferenceUtils.getPreference(activity, "key_sound_effect_state", false));
        assertEquals("Bass", ((TextView) dialog.getView().findViewById(R.id.tv_home_sound_title)).getText().toString());
        // the page hears UPDATE_PLAY_EFFECT and switches the equalizer off
        assertFalse(eqSwitch.isChecked());
        assertFalse(CooApplication.getInstance().eqEnabled);
    }
}
