/*
 * Feeds a fragment pager with four fixed pages. Their fragments are created once in the
 * constructor, and getItem hands them back by position. The page order is HomePlayFragment,
 * HomeEqualizerFragment, HomeSoundEffectFragment, then VisualizerFragment. Because destroyItem
 * does nothing, pages are never taken down, and each fragment lasts as long as the pager.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import musicplayer.theme.bass.equalizer.fragment.BaseClickFragment;
import musicplayer.theme.bass.equalizer.fragment.HomeEqualizerFragment;
import musicplayer.theme.bass.equalizer.fragment.HomePlayFragment;
import musicplayer.theme.bass.equalizer.fragment.HomeSoundEffectFragment;
import musicplayer.theme.bass.equalizer.fragment.VisualizerFragment;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private Context context;
    /**
     * Must match the cases in getItem, because a position outside 0 to 3 yields null.
     */
    private final int pageCount = 4;

    private HomePlayFragment equalizerFragment = null;
    private HomeEqualizerFragment virtualizerFragment = null;
    private HomeSoundEffectFragment bassFragment = null;
    private BaseClickFragment clickFragment = null;
    private VisualizerFragment sleepFragment = null;


    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        equalizerFragment = new HomePlayFragment();
        virtualizerFragment = new HomeEqualizerFragment();
        bassFragment = new HomeSoundEffectFragment();
        sleepFragment = new VisualizerFragment();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container,position);
    }

    /**
     * Returns the prebuilt instance rather than a new one, so the pager gets the same fragment
     * object each time it asks for a position.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = equalizerFragment;
                break;
            case 1:
                fragment = virtualizerFragment;
                break;
            case 2:
                fragment = bassFragment;
                break;
            case 3:
                fragment = sleepFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Skipping the superclass call leaves the fragment attached when its page scrolls out of
     * range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
