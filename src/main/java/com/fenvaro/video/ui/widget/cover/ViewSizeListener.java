/*
 * Copies the cover view's width and height into GestureCover's mScreenWidth and mScreenHeight on
 * the first global layout, when sizes are known. It then unregisters itself so it runs only once.
 */
package com.fenvaro.video.ui.widget.cover;

import android.view.ViewTreeObserver;

class ViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ViewSizeListener(GestureCover controller) {
        this.controller = controller;
    }

    final GestureCover controller;

    @Override
    public void onGlobalLayout() {
        controller.mScreenWidth = controller.getView().getWidth();

        controller.mScreenHeight = controller.getView().getHeight();

        controller.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
