/*
 * Holds one parsed lyric entry: the timestamp as written, its offset in milliseconds, and the
 * lyric text.
 */
package com.fenvaro.musiclib.lyric.localLyric;

/**
 *歌词对象
 */

public class LrcLine {

    public LrcLine() {
    }

    @SuppressWarnings("unused")
    public String timeStr;
    private int time; // 整句歌词所对应的时间
    private String content; // 整句歌词

    public LrcLine(String timeStr, int time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

}
