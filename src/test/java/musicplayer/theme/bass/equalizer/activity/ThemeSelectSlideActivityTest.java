/*
 * Checks the theme screen opened from the drawer. Showing page 5 and pressing start stores 5 as
 * colorPosition, both in CooApplication and in color_position_new. It then opens MainActivity and
 * finishes. This test reads no first-install flag.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectSlideActivityTest {

    @Test
    public void drawerThemeScreenStoresTheThemeShownAndReopensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeSelectSlideActivity activity = Robolectric.setupActivity(ThemeSelectSlideActivity.class);
        // Idles the main looper so work posted during setup has run before the pager is moved.
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewPager) activity.findViewById(R.id.fts_theme_vp)).setCurrentItem(5);
        activity.findViewById(R.id.fts_start_tv).performClick();

        assertEquals(5, ((CooApplication) app).colorPosition);
        assertEquals(5, PreferenceUtils.getPreference(app, "color_position_new", -1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
