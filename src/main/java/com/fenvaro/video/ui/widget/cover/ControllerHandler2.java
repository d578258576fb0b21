/*
 * Delivers ControllerCover's delayed auto-hide on the looper it is built with: a message whose
 * what is 2 fades the controls out, and any other message is ignored.
 */
package com.fenvaro.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler2 extends Handler {

    final ControllerCover controllerCover;

    ControllerHandler2(ControllerCover controllerCover, Looper mainLooper) {
        super(mainLooper);
        this.controllerCover = controllerCover;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2) {
            controllerCover.setControlsVisible(false);
        }
    }
}
