/*
 * Seeks to the position where the user last released the seek bar, sent under key_int; the initial
 * lastProgress of -1 makes it a no-op.
 */
package com.fenvaro.video.ui.widget.cover;

import android.os.Bundle;

import lib.video.player.BundleUtil;

class SeekProgressRunnable implements Runnable {
    final CoverController controller;

    SeekProgressRunnable(CoverController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.lastProgress < 0) return;
        Bundle extras = BundleUtil.newBundle();
        extras.putInt("key_int", controller.lastProgress);
        controller.seekTo(extras);
    }
}
