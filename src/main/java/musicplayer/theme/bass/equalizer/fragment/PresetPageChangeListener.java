/*
 * Pager callback for ThemeSelectFragment2 that writes the owner's fields directly: frame,
 * pageScrollListener, pendingTheme, colorItems and colorAdapter.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.animation.ArgbEvaluator;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.util.ThemeResources;

/**
 * Listens for pager swipes: blends the background between neighbouring theme
 * colors while scrolling, and updates pendingTheme and the selection indicator
 * when a page is selected.
 */
class PresetPageChangeListener implements ViewPager.OnPageChangeListener {
    final ThemeSelectFragment2 owner;

    PresetPageChangeListener(ThemeSelectFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        int colorLeft = ThemeResources.themeColors[position];
        // On the last page the color blends with itself; with five colors, position 4 uses color 4
        // at both ends.
        int colorRight = ThemeResources.themeColors[position == ThemeResources.themeColors.length - 1 ? position : position + 1];
        // positionOffset runs from 0 to 1, so an offset of 0.5 gives each ARGB channel halfway
        // between the two colors.
        int colorStart = (int) argbEvaluator.evaluate(positionOffset, colorLeft, colorRight);
        owner.frame.setBackgroundColor(colorStart);
        // The scroll is forwarded only when the owner has a listener.
        if (owner.pageScrollListener != null) {
            owner.pageScrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        owner.pendingTheme = i;
        // Exactly one item is selected when i is within range.
        if (owner.colorItems.size() > 0) {
            for (int i2 = 0; i2 < owner.colorItems.size(); i2++) {
                if (i2 != i) {
                    owner.colorItems.get(i2).setSelected(false);
                } else {
                    owner.colorItems.get(i2).setSelected(true);
                }
            }
        }
        owner.colorAdapter.notifyDataSetChanged();
        owner.slideToPage(i);
    }
}
