/*
 * Runnable that, each time it runs, logs a debug line and then sends a broadcast Intent carrying
 * the music-cutter refresh action through the PlayActivity it holds.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.Intent;

import com.fenvaro.musiclib.util.Logger;

class MusicCutterRefresher implements Runnable {

    final PlayActivity activity;

    MusicCutterRefresher(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug(MusicCutterRefresher.class.getSimpleName(), "##receiver cut music refresh");
        activity.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH"));
    }
}
