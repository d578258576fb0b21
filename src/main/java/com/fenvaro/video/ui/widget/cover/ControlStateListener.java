/*
 * Observes three shared state keys and sets GestureCover.isEnableGesture to the opposite of the
 * new value. Gestures are therefore off while playback has completed, an error is shown or the
 * controls are locked.
 */
package com.fenvaro.video.ui.widget.cover;

import lib.video.player.ControllerEvents;

class ControlStateListener implements ControllerEvents.StateObserver {
    ControlStateListener(GestureCover controller) {
        this.controller = controller;
    }

    final GestureCover controller;

    @Override
    public String[] getKeys() {
        return new String[]{
                "play_completed",
                "show_error",
                "is_locked"
        };
    }

    @Override
    public void onDataChanged(String key, Object value) {
        // Each value must be a non-null Boolean, because the cast unboxes it.
        if (key.equals("play_completed")) {
            controller.isEnableGesture = !(boolean) value;
        } else if (key.equals("show_error")) {
            controller.isEnableGesture = !(boolean) value;
        } else if (key.equals("is_locked")) {
            controller.isEnableGesture = !(boolean) value;
        }
    }
}
