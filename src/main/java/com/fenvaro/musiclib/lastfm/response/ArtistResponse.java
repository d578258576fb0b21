package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Maps to JSON response
 */
public class ArtistResponse {

	// Map to the JSON fields
	@SerializedName("artist")
	public ArtistInfo artist;
}
