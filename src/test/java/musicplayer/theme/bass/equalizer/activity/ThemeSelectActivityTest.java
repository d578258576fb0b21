/*
 * Exercises the first-run theme picker: six theme pages, a title tall enough for one line, and two
 * exits. Start stores the page shown as colorPosition, both in CooApplication and in the
 * color_position_new preference. It also clears is_first_install and opens MainActivity. Skip
 * leaves colorPosition at 0 but still clears the flag and opens MainActivity.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectActivityTest {

    @Test
    public void startStoresTheThemeShownAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeSelectActivity activity = Robolectric.setupActivity(ThemeSelectActivity.class);
        ViewPager pager = activity.findViewById(R.id.ats_theme_vp);
        assertEquals(6, pager.getAdapter().getCount());
        // the title row leaves the theme name its whole line below the name's top margin
        TextView title = activity.findViewById(R.id.ats_themeTitleTv);
        assertTrue(title.getHeight() >= title.getLineHeight());

        pager.setCurrentItem(3);
        activity.findViewById(R.id.ats_start_tv).performClick();

        // Page index 3 is stored as the colour position unchanged, both in memory and in
        // preferences.
        assertEquals(3, ((CooApplication) app).colorPosition);
        assertEquals(3, PreferenceUtils.getPreference(app, "color_position_new", -1));
        assertEquals(false, Preferences.getValue(app, "is_first_install", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipKeepsTheThemeAndEndsTheFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeSelectActivity activity = Robolectric.setupActivity(ThemeSelectActivity.class);
        ((ViewPager) activity.findViewById(R.id.ats_theme_vp)).setCurrentItem(4);

        activity.findViewById(R.id.ats_skipTv).performClick();

        // Page 4 was on screen, yet the position stays 0 after Skip.
        assertEquals(0, ((CooApplication) app).colorPosition);
        assertEquals(false, Preferences.getValue(app, "is_first_install", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
