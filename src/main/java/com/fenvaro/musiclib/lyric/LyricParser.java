package com.fenvaro.musiclib.lyric;

import android.content.Context;

import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;

import java.util.List;

/**
 * Lyrics of the playing song for callers without a view: loads them through LocalLyricProvider
 * and finds the line that belongs to a playback position.
 */
public class LyricParser {

    /**
     * The cached .lrb copy named after the title, else a matching .lrc from the media store.
     * Null when nothing is found.
     */
    public static List<LrcLine> loadLyrics(Context context, String title, String songPath) {
        return new LocalLyricProvider().loadLyrics(context, title, songPath);
    }

    /**
     * The last line whose time has been reached. 0 when the position is at or past the duration,
     * when no line has been reached yet, or when there are no lines.
     */
    public static int findLineIndex(int position, int duration, List<LrcLine> lines) {
        if (position >= duration || lines == null) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getTime() <= position) {
                index = i;
            }
        }
        return index;
    }
}
