/*
 * Keeps the theme screen in step with the pager. While scrolling, it blends frameLayout's
 * background between neighbouring ThemeResources colors. When a page is selected, it stores the
 * page in activity.binding, marks the matching themeColors entry, redraws the dot list and calls
 * updatePage. A user drag cancels the first-install auto switch.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.animation.ArgbEvaluator;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.util.ThemeResources;

class ThemePageChangeListener implements ViewPager.OnPageChangeListener {

    final ThemeSelectActivity activity;

    ThemePageChangeListener(ThemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                           int positionOffsetPixels) {
        // Blend the background from the current page's color towards the next one
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        Integer evaluate;
        // position indexes ThemeResources.themeColors directly, so the pager must not have more pages
        // than there are colors.
        int currentColor = ThemeResources.themeColors[position];
        // The last page has no next color, so both ends are the same and the background stays at
        // that color during overscroll.
        if (position == ThemeResources.themeColors.length - 1) {
            evaluate = (Integer) argbEvaluator.evaluate(positionOffset, currentColor, ThemeResources.themeColors[position]);
        } else {
            // Example: at position 0 with positionOffset 0.5 the background is the ARGB midpoint
            // of themeColors[0] and themeColors[1]; at offset 0 it is exactly themeColors[0].
            evaluate = (Integer) argbEvaluator.evaluate(positionOffset, currentColor, ThemeResources.themeColors[position + 1]);
        }
        activity.frameLayout.setBackgroundColor(evaluate);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page index is kept in the activity field named binding.
        activity.binding = position;
        if (activity.themeColors.size() > 0) {
            for (int i = 0; i < activity.themeColors.size(); i++) {
                if (i != position) {
                    activity.themeColors.get(i).setSelected(false);
                } else {
                    activity.themeColors.get(i).setSelected(true);
                }
            }
        }
        activity.colorAdapter.notifyDataSetChanged();
        activity.updatePage(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a finger drag cancels; settling and idle states, such as those from a programmatic
        // smooth setCurrentItem, leave the timed switch running.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (activity.isFirstInstall) {
                activity.handler.removeCallbacks(activity.firstInstallRunnable);
            }
        }
    }
}
