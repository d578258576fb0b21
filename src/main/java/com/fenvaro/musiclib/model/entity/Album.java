/*
 * Serializable holder of one album: the six-argument constructor sets every field, and setters
 * exist for id, name, num, artist and artistId. Every field is a primitive or a String, so default
 * Java serialization covers it.
 */
package com.fenvaro.musiclib.model.entity;

import java.io.Serializable;

/**
 * 专辑实体类
 */
public class Album implements Serializable {

    private long id;
    private String name;
    private int num;
    /**
     * albumArt has no getter or setter here; only the constructor writes it.
     */
    private String albumArt;
    private String artist;
    /**
     * artistId can be set but has no getter.
     */
    private long artistId;


    public Album() {
    }

    public Album(long id, String name, int num, String albumArt, String artist, long artistId) {
        this.id = id;
        this.name = name;
        this.num = num;
        this.albumArt = albumArt;
        this.artist = artist;
        this.artistId = artistId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getArtist() {
        return artist;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
