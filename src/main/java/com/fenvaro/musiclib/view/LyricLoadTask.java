package com.fenvaro.musiclib.view;

import android.content.Context;
import android.os.Handler;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

import java.util.List;

/**
 * The type Lyric load task.
 */
class LyricLoadTask implements Runnable {
    final LyricsView lyricsView;
    final LyricProvider lyricLoader;
    final Context context;
    final String title;
    final String songPath;
    final long songId;

    LyricLoadTask(LyricsView lyricsView, LyricProvider lyricLoader, Context context, String title,
                  String songPath, long songId) {
        this.lyricsView = lyricsView;
        this.lyricLoader = lyricLoader;
        this.context = context;
        this.title = title;
        this.songPath = songPath;
        this.songId = songId;
    }

    @Override
    public void run() {
        // lyrics is written before message 111 is sent, so the handler finds the loaded result.
        // Whatever loadLyrics returns is stored as it is, unless the view's current song is no
        // longer the one it was loaded for; then nothing is stored or sent.
        List<LrcLine> loaded = lyricLoader.loadLyrics(context, title, songPath);
        if (lyricsView.music != null && songId != lyricsView.music.getId()) {
            return;
        }
        lyricsView.lyrics = loaded;
        Handler handler = lyricsView.handler;
        if (handler != null) {
            handler.sendEmptyMessage(111);
        }
    }
}
