/*
 * Seeks the player to GestureCover.needSkipTo, passed under key_int; a negative value means there
 * is no target, and nothing is sent.
 */
package com.fenvaro.video.ui.widget.cover;

import android.os.Bundle;

import lib.video.player.BundleUtil;

class PositionRunnable implements Runnable {
    PositionRunnable(GestureCover controller) {
        this.controller = controller;
    }

    final GestureCover controller;

    @Override
    public void run() {
        if (controller.needSkipTo < 0) return;
        Bundle extras = BundleUtil.newBundle();
        extras.putInt("key_int", controller.needSkipTo);
        controller.seekTo(extras);
    }
}
