/*
 * Page-change listener for ImageDetailActivity's pager, so the activity can read the current page
 * from its own field.
 */
package com.fenvaro.musiclib.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Copies the selected page into activity.currentPosition. The scroll callbacks are empty.
 */
class ImageDetailPageListener implements ViewPager.OnPageChangeListener {
    final ImageDetailActivity activity;

    ImageDetailPageListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Overwritten on each selection, so it holds the most recently selected page, never a
        // position partway through a scroll.
        activity.currentPosition = position;
    }
}
