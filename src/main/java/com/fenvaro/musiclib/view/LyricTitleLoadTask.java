package com.fenvaro.musiclib.view;

import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

/**
 * The type Lyric load task.
 */
class LyricTitleLoadTask implements Runnable {
    final LyricsView2 lyricsView2;
    final LyricProvider lyricLoader;

    LyricTitleLoadTask(LyricsView2 lyricsView2, LyricProvider lyricLoader) {
        this.lyricsView2 = lyricsView2;
        this.lyricLoader = lyricLoader;
    }

    @Override
    public void run() {
        // lyricList is written before message 111 is sent. With no handler the list is still
        // stored, but no message is sent.
        lyricsView2.lyricList = lyricLoader.loadLyrics(lyricsView2.context, lyricsView2.music.getTitle(), lyricsView2.music.getSongPath());
        if (lyricsView2.handler != null) {
            lyricsView2.handler.sendEmptyMessage(111);
        }
    }
}
