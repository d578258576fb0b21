/*
 * Contract for loading a song's timed lyric lines by lyric key and song path.
 */
package com.fenvaro.musiclib.lyric.localLyric;

import android.content.Context;

import java.util.List;

public interface LyricProvider {
    List<LrcLine> loadLyrics(Context context, String lrcPath, String songPath);
}
