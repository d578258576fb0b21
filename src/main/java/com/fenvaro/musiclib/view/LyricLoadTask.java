package com.fenvaro.musiclib.view;

import android.content.Context;
import android.os.Handler;

import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

/**
 * The type Lyric load task.
 */
class LyricLoadTask implements Runnable {
    final LyricsView lyricsView;
    final LyricProvider lyricLoader;
    final Context context;
    final String title;
    final String songPath;

    LyricLoadTask(LyricsView lyricsView, LyricProvider lyricLoader, Context context, String title,
                  String songPath) {
        this.lyricsView = lyricsView;
        this.lyricLoader = lyricLoader;
        this.context = context;
        this.title = title;
        this.songPath = songPath;
    }

    @Override
    public void run() {
        // lyrics is written before message 111 is sent, so the handler finds the loaded result.
        // Whatever loadLyrics returns is stored as it is.
        lyricsView.lyrics = lyricLoader.loadLyrics(context, title, songPath);
        Handler handler = lyricsView.handler;
        if (handler != null) {
            handler.sendEmptyMessage(111);
        }
    }
}
