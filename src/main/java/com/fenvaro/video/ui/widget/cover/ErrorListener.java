/*
 * Observes the "show_error" key of the shared events store; its handler matches that key but takes
 * no action, and LoadingCover keeps it registered only between onStart and onStop.
 */
package com.fenvaro.video.ui.widget.cover;

import lib.video.player.ControllerEvents;

class ErrorListener implements ControllerEvents.StateObserver {

    ErrorListener(LoadingCover loadingCover) {
    }

    @Override
    public String[] getKeys() {
        return new String[] {"show_error"};
    }

    @Override
    public void onDataChanged(String key, Object value) {
        switch (key) {
            case "show_error":
                break;
        }
    }
}
