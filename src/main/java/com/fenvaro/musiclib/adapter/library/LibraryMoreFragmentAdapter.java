/*
 * Pages a track's action fragments. MusicActionFragment is always shown, and RemoveActionFragment
 * is added as a second page only when showTwoPages was set at construction. Both fragments come
 * from the caller and are returned as they are.
 */
package com.fenvaro.musiclib.adapter.library;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import com.fenvaro.musiclib.detail.MusicActionFragment;
import com.fenvaro.musiclib.detail.RemoveActionFragment;

public class LibraryMoreFragmentAdapter extends FragmentStatePagerAdapter {
    private final String logTag = "ML9_LibraryMoreFragmentAdapter";
    private final int firstPageCount = 1;
    private final int secondPageCount = 2;
    private MusicActionFragment firstFragment;
    private RemoveActionFragment secondFragment;
    /**
     * Holds whatever getItem() last returned. The pager calls getItem() when it builds a page, so
     * this is the most recently built page, not necessarily the one on screen.
     */
    Fragment currentFragment = null;
    private boolean showTwoPages = false;

    public LibraryMoreFragmentAdapter(androidx.fragment.app.FragmentManager fm, MusicActionFragment musicActionFragment,
                                      RemoveActionFragment removeActionFragment, boolean showTwoPage) {
        super(fm);
        this.firstFragment = musicActionFragment;
        this.secondFragment = removeActionFragment;
        this.showTwoPages = showTwoPage;
    }

    @Override
    public int getCount() {
        if (showTwoPages)
            return secondPageCount;
        else
            return firstPageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                currentFragment = firstFragment;
                break;
            case 1:
                currentFragment = secondFragment;
                break;
        }
        // Any index other than 0 and 1 returns the previous currentFragment, or null before the
        // first call.
        return currentFragment;
    }
}
