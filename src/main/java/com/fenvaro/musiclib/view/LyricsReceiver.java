/*
 * Forwards two broadcast actions to its LyricsView2: one makes the view replace its lyric, the
 * other makes it update the current music. An intent with any other action, or with none, is
 * ignored.
 */
package com.fenvaro.musiclib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LyricsReceiver extends BroadcastReceiver {
    final LyricsView2 lyricsView2;

    LyricsReceiver(LyricsView2 lyricsView2) {
        this.lyricsView2 = lyricsView2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // 替换歌词
        if ("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC".equals(action)) {
            lyricsView2.replaceLyric();
        }
        else if ("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC".equals(action)) {
            lyricsView2.updateMusic();
        }
    }
}
