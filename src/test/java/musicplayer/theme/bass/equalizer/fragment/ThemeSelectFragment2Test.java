/*
 * Robolectric test that the theme slide screen applies the theme on the page shown when start is
 * tapped. The pager is moved to page 2 and start is clicked; then the application's color position
 * must be 2, the main activity must be started next, and the slide screen must be finishing.
 */
package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;
import musicplayer.theme.bass.equalizer.activity.ThemeSelectSlideActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectFragment2Test {

    @Test
    public void swipingToAThemeAndStartAppliesIt() {
        ThemeSelectSlideActivity activity = Robolectric.buildActivity(ThemeSelectSlideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.fts_theme_vp);
        // Idling lets any work posted by the page change run before start is tapped.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fts_start_tv).performClick();

        assertEquals(2, CooApplication.getInstance().colorPosition);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), next.getComponent());
        assertTrue(activity.isFinishing());
    }
}
