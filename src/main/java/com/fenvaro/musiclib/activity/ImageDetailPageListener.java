package com.fenvaro.musiclib.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Copies the position passed to b into activity.currentPosition. Both a callbacks are empty.
 */
class ImageDetailPageListener implements ViewPager.f_2 {
    final ImageDetailActivity activity;

    ImageDetailPageListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int state) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        activity.currentPosition = position;
    }
}
