/*
 * Builds a pager with one ThemeSelectFragment page for each entry of ThemeResources.themeColors,
 * and passes the page index to newInstance.
 */
package musicplayer.theme.bass.equalizer.adapter;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.fragment.ThemeSelectFragment;

public class EffectPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once when the adapter is built, so reassigning themeColors later does not change the
     * count.
     */
    private final int pageCount = ThemeResources.themeColors.length;

    public EffectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return ThemeSelectFragment.newInstance(position);
    }
}
