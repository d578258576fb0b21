/*
 * Main-looper handler that CoverController uses as its auto-hide timer. Any message 1 fades the
 * controls out through showControls(false); other messages are ignored.
 */
package com.fenvaro.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HideHandler extends Handler {
    HideHandler(CoverController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // message 1 hides the controls
        if (msg.what == 1) {
            controller.showControls(false);
        }
    }

    final CoverController controller;
}
