/*
 * Holds the artist name that LastFmClient sends as the artist query parameter.
 */
package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Request class
 */
public class ArtistRequest {

	@SerializedName("artist")
	public String artist;

	public ArtistRequest(String artist) {
		this.artist = artist;
	}
}
