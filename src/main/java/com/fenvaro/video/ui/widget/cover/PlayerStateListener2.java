/*
 * Keeps ControllerCover's title and play button in step with the shared events store. A new
 * "data_source" refreshes the title, and "is_playing" selects the button whenever playback is not
 * running.
 */
package com.fenvaro.video.ui.widget.cover;

import lib.video.player.ControllerEvents;
import lib.video.player.MediaSource;

class PlayerStateListener2 implements ControllerEvents.StateObserver {

    final ControllerCover controllerCover;

    PlayerStateListener2(ControllerCover controllerCover) {
        this.controllerCover = controllerCover;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"data_source",
                "play_completed", "is_playing"};
    }

    @Override
    public void onDataChanged(String key, Object newData) {
        switch (key) {
            case "data_source":
                MediaSource dataSource = (MediaSource) newData;
                controllerCover.updateTitle(dataSource);
                break;
            case "is_playing":
                // The value is unboxed, so it must be a non-null Boolean; "play_completed" is
                // subscribed but matches no case.
                boolean isPlaying = (Boolean) newData;
                controllerCover.playButton.setSelected(!isPlaying);
                break;
        }
    }
}
