/*
 * Serializable holder for one song list: an id, a title, a song count and an album id kept as
 * firstAlbumID. Getters and setters exist for these private fields.
 */
package com.fenvaro.musiclib.model;

import java.io.Serializable;

public class SongList implements Serializable {
    private long id;

    private int firstAlbumID;

    private String title;
    private int songCounts;
    /**
     * artist and album have no accessors, so callers read and write these fields directly.
     */
    public String artist;
    public String album;


    public int getFirstAlbumID() {
        return firstAlbumID;
    }

    public void setFirstAlbumID(int firstAlbumID) {
        this.firstAlbumID = firstAlbumID;
    }


    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSongCounts(int songCounts) {
        this.songCounts = songCounts;
    }

    public int getSongCounts() {
        return songCounts;
    }
}
