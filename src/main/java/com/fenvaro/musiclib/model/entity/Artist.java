/*
 * Holds one artist record as a serializable bean: an id, a name, a count in num, a linked album
 * id, letters used for sorting and an album count. It is filled either field by field through the
 * setters or all at once through the six-argument constructor.
 */
package com.fenvaro.musiclib.model.entity;

import java.io.Serializable;

/**
 * 艺人实体类
 */
public class Artist implements Serializable {

    private long id;
    private String name;
    private int num;
    private long albumID;
    private String sortLetters;
    public int albumCount;


    /**
     * Leaves the numbers at zero and the strings null until the setters run.
     */
    public Artist() {
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public long getAlbumID() {
        return albumID;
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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumID(long albumID) {
        this.albumID = albumID;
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

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The parameter order differs from the field order: albumID comes before name, and albumCount
     * before sortLetters, so positional callers must follow this signature.
     */
    public Artist(long id, long albumID, String name, int num, int albumCount, String sortLetters) {
        this.id = id;
        this.albumID = albumID;
        this.name = name;
        this.num = num;
        this.sortLetters = sortLetters;
        this.albumCount = albumCount;
    }
}
