/*
 * Handles audio focus changes for the service's player. Gain restores full volume, a duckable loss
 * lowers it to 0.2, and a transient loss pauses playback. A permanent loss pauses too unless
 * permissionApplication is set. isLyricsEnabled records whether playback was running when focus
 * went away, and a later gain reads it to resume playback and then clears it.
 */
package com.fenvaro.musiclib.service;

import android.media.AudioManager;

import com.fenvaro.musiclib.util.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final MusicService service;

    AudioFocusListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug("", "##" + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                service.player.setVolume(1.0f, 1.0f);
                // Resumes only playback that a loss case below interrupted; a song already paused
                // before the loss leaves the flag false and stays paused.
                if (!service.isPlaying2() && service.isLyricsEnabled) {
                    service.play();
                    service.isLyricsEnabled = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (service.isPlaying2()) {
                    service.isLyricsEnabled = true;
                    if (!service.permissionApplication) {
                        service.pausePlayback();
                    }
                } else {
                    service.isLyricsEnabled = false;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (service.isPlaying2()) {
                    service.isLyricsEnabled = true;
                } else {
                    service.isLyricsEnabled = false;
                }
                service.player.setVolume(0.2f, 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (service.isPlaying2()) {
                    service.isLyricsEnabled = true;
                    service.pausePlayback();
                }
                break;
        }
    }
}
