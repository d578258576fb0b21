package com.fenvaro.video.ui.widget.cover;

import com.media.player.cover.event.ControllerEvents;

class ControlStateListener implements ControllerEvents.StateObserver {
    ControlStateListener(GestureCover controller) {
        this.controller = controller;
    }

    final GestureCover controller;

    @Override
    public String[] getObservedKeys() {
        return new String[]{
                "play_completed",
                "show_error",
                "is_locked"
        };
    }

    /**
     * Each key overwrites gesturesEnabled on its own, so the flag follows whichever key changed
     * last. Clearing one key re-enables gestures even if another is still set.
     */
    @Override
    public void onValueChanged(String key, Object value) {
        if (key.equals("play_completed")) {
            controller.gesturesEnabled = !(boolean) value;
        } else if (key.equals("show_error")) {
            controller.gesturesEnabled = !(boolean) value;
        } else if (key.equals("is_locked")) {
            controller.gesturesEnabled = !(boolean) value;
        }
    }
}
