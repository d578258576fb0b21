/*
 * A lyric row of timestamp text, millisecond time and content that sorts by time.
 */
package com.fenvaro.musiclib.lyric.localLyric;

/**
 * 每句歌词对象
 */
public class LrcRow implements Comparable<LrcRow>{  
    
    /** 歌词中，时间的字符串形式 */
    private String timeStr;  
    /** 歌词中，时间的毫秒值 */
    private int time;
    /** 每句的内容*/
    private String content;
    @Override  
    public int compareTo(LrcRow o) {  
        // Ascending by time: a row at 1000 ms against one at 2500 ms gives -1500, so it sorts
        // first.
        return this.time-o.time;  
    }

    public String getContent() {
        return content;
    }
    public int getTime() {
        return time;
    }
    public String getTimeStr() {
        return timeStr;
    }

    @Override
    public String toString() {
        return "LrcRow [timeStr=" + timeStr + ", time=" + time + ", content="
                + content + "]";
    }
}
