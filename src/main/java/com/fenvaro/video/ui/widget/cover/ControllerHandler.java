/*
 * Handler bound to a given looper that holds a GestureCover reference; its handleMessage only
 * passes messages on to Handler's default.
 */
package com.fenvaro.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler extends Handler {
    ControllerHandler(GestureCover controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    final GestureCover controller;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
