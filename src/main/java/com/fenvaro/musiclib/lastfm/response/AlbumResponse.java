package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Maps to JSON response
 */
public class AlbumResponse {

    // Map to the JSON fields
    @SerializedName("album")
    public AlbumInfo album;
}
