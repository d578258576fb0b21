/*
 * Observes shared state keys and mirrors each change into CoverController. Completion hides the
 * overlay and blocks taps. The other keys update the timer flag, the title, and the selected state
 * of the fullscreen, mute and play buttons.
 */
package com.fenvaro.video.ui.widget.cover;

import lib.video.player.ControllerEvents;
import lib.video.player.MediaSource;

class PlayerStateListener implements ControllerEvents.StateObserver {
    PlayerStateListener(CoverController controller) {
        this.controller = controller;
    }

    final CoverController controller;

    @Override
    public String[] getKeys() {
        return new String[]{
                "is_landscape",
                "data_source",
                "is_enable_timer_update",
                "is_mute",
                "play_completed",
                "is_playing"
        };
    }

    @Override
    public void onDataChanged(String key, Object value) {
        // Every key except data_source expects a non-null Boolean, which the casts unbox.
        if (key.equals("play_completed")) {
            boolean completed = (boolean) value;
            if (completed) {
                controller.showControls(false);
            }
            controller.playbackActive = !completed;
        } else if (key.equals("is_enable_timer_update")) {
            controller.timerUpdateEnabled = (boolean) value;
        } else if (key.equals("data_source")) {
            MediaSource mediaSource = (MediaSource) value;
            controller.updateTitle(mediaSource);
        } else if (key.equals("is_landscape")) {
            controller.fullscreenButton.setSelected((boolean) value);
        } else if (key.equals("is_mute")) {
            controller.muteButton.setSelected((boolean) value);
        } else if (key.equals("is_playing")) {
            // The play button is selected while paused, so it takes the opposite of is_playing.
            controller.playButton.setSelected(!(boolean) value);
        }
    }
}
