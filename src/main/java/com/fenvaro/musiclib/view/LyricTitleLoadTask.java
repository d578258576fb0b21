package com.fenvaro.musiclib.view;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

import java.util.List;

/**
 * The type Lyric load task.
 */
class LyricTitleLoadTask implements Runnable {
    final LyricsView2 lyricsView2;
    final LyricProvider lyricLoader;
    final String title;
    final String songPath;
    final long musicId;
    List<LrcLine> lyricList;

    LyricTitleLoadTask(LyricsView2 lyricsView2, LyricProvider lyricLoader, String title, String songPath, long musicId) {
        this.lyricsView2 = lyricsView2;
        this.lyricLoader = lyricLoader;
        this.title = title;
        this.songPath = songPath;
        this.musicId = musicId;
    }

    @Override
    public void run() {
        // Message 111 carries this task, so the loaded list reaches the handler together with the
        // id of the song it was loaded for. With no handler nothing is sent.
        lyricList = lyricLoader.loadLyrics(lyricsView2.context, title, songPath);
        if (lyricsView2.handler != null) {
            lyricsView2.handler.obtainMessage(111, this).sendToTarget();
        }
    }
}
