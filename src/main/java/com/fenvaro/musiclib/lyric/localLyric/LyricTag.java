/*
 * An empty interface that declares no members.
 */
package com.fenvaro.musiclib.lyric.localLyric;

public interface LyricTag {
}
