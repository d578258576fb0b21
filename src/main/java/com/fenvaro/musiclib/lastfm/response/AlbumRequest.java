/*
 * Holds the album and artist names that LastFmClient sends as query parameters; the constructor
 * takes album first.
 */
package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Request class
 */
public class AlbumRequest {

    @SerializedName("album")
    public String album;

    @SerializedName("artist")
    public String artist;

    public AlbumRequest(String album, String artist) {
        this.album = album;
        this.artist = artist;
    }
}
