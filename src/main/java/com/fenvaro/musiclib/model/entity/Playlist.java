/*
 * Represents one playlist by id, name and song count, plus a selection flag used when one playlist
 * is chosen from a list. toString prints every field except that flag.
 */
package com.fenvaro.musiclib.model.entity;

/**
 * 播放列表实体类
 */

public class Playlist {

    public long id;//播放列表ID
    public String name;//播放列表名称
    public int songCount;//播放列表包含歌曲数量

    private boolean selected;//单选播放列表是被选中

    /**
     * An unset playlist is marked by an id of -1, an empty name and a song count of -1, rather
     * than by zeros.
     */
    public Playlist() {
        this.id = -1;
        this.name = "";
        this.songCount = -1;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSongCount() {
        return this.songCount;
    }

    public boolean isSelected(){
        return this.selected;
    }

    @Override
    public String toString() {
        return "Playlist{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", songCount=" + songCount +
                '}';
    }

    public void setId(long value) {
        this.id = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setSongCount(int value) {
        this.songCount = value;
    }

    /**
     * Leaves selected false; only setSelected changes it.
     */
    public Playlist(long id, String name, int songCount) {
        super();
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
