/*
 * Reacts to numbered player events by changing the activity and the AudioEffectManager singleton.
 * It applies the stored equalizer preference, caches the play mode, hides the background
 * notification or broadcasts a pause, and handles end of playback. At the end of a track the next
 * index depends on play mode: stop at the end, wrap around, or just reset the mode. Each index
 * change is followed by an ACTION_PLAY_CHANGED broadcast.
 */
package com.fenvaro.video.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.media.video.util.AppPreferences;
import app.media.video.util.VideoUtils;
import common.video.player.event.PlayerEventListener;

import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

/**
 * 回调播放状态的指令
 * Handles playback state-related commands.
 */
class PlaybackActionHandler implements PlayerEventListener {

    private final VideoPlayActivity activity;

    PlaybackActionHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerEvent(int command, Bundle data) {
        switch (command) {
            case -1048576:
                // If the preference has never been stored, it defaults to false, which applies the
                // equalizer as disabled.
                boolean isEqEnable = AppPreferences.getInstance(this.activity.getApplicationContext()).getBoolean("is_eq_enable", false);
                // Apply audio effects.
                AudioEffectManager.getInstance(this.activity.getApplicationContext()).applyEqualizer(this.activity.getApplicationContext(), isEqEnable);
                break;
            case -16:
                this.activity.playbackMode = AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlayMode();
                break;
            case -32:
                // The notification is hidden only while background play is active and the service
                // is bound.
                if (AudioEffectManager.getInstance(this.activity.getApplicationContext()).isPlayingInBackground() && this.activity.playbackService != null) {
                    this.activity.playbackService.setNotificationShown(false);
                }
                if (AudioEffectManager.getInstance(this.activity.getApplicationContext()).isPauseOnFloating() && this.activity.floatingWindow != null &&
                        this.activity.floatingWindow.isShowing()) {
                    Intent pauseIntent = new Intent(VideoUtils.getPauseAction(this.activity));
                    this.activity.sendBroadcast(pauseIntent);
                }
                break;
            case -512:
                // Automatic playback.
                int currentIndex = AudioEffectManager.getInstance(this.activity.getApplicationContext()).getCurrentIndex();
                int queueSize = AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlaylist().size();
                // exitOnEnd takes priority over every play mode.
                if (this.activity.exitOnEnd) {
                    this.activity.finish();
                    return;
                }
                int playMode = AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlayMode();
                // In mode 0, when playback ends at the last item it stops, and otherwise it
                // advances. With 5 items, index 4 meets 4 >= 4 and stops, while index 2 moves to
                // 3. An empty playlist gives 0 - 1 = -1, so it always stops.
                if (playMode == 0) {
                    // When the media has finished playing, if the current playing position is the end of the playlist, close the player.
                    if (currentIndex >= queueSize - 1) {
                        if (this.activity.floatingWindow != null && this.activity.floatingWindow.isShowing()) {
                            if (this.activity.floatingWindowReceiver != null) {
                                this.activity.getApplicationContext().unregisterReceiver(this.activity.floatingWindowReceiver);
                            }
                            this.activity.floatingWindow.close();
                            // The position is reset to 0 so the item restarts from the beginning
                            // next time.
                            this.activity.setPlayPosition(0);
                            AudioEffectManager.getInstance(this.activity.getApplicationContext()).saveState();
                        } else {
                            this.activity.setPlayPosition(0);
                            this.activity.finish();
                        }
                    } else {
                        this.activity.setPlayPosition(0);
                        int position = currentIndex + 1;
                        AudioEffectManager.getInstance(this.activity.getApplicationContext()).setCurrentIndex(position);
                        if (this.activity.playlistDialog != null) {
                            this.activity.playlistDialog.setPosition(position);
                        }
                        // The broadcast is sent only after the index is stored, so receivers read
                        // the new index.
                        Intent intent = new Intent(VideoPlayBackgroundService.ACTION_PLAY_CHANGED);
                        this.activity.sendBroadcast(intent);
                    }
                } else if (playMode == 1) {
                    // Loop through the entire playlist.
                    int nextPosition = currentIndex >= queueSize - 1 ? 0 : currentIndex + 1;
                    AudioEffectManager.getInstance(this.activity.getApplicationContext()).setCurrentIndex(nextPosition);
                    if (this.activity.playlistDialog != null) {
                        this.activity.playlistDialog.setPosition(nextPosition);
                    }
                    Intent intent = new Intent(VideoPlayBackgroundService.ACTION_PLAY_CHANGED);
                    this.activity.sendBroadcast(intent);
                } else if (playMode == 2) {
                    // Mode 2 only switches the mode to 0; the index stays the same and nothing is
                    // broadcast.
                    AudioEffectManager.getInstance(this.activity.getApplicationContext()).setPlayMode(0);
                }
                break;
            default:
                break;
        }
    }
}
