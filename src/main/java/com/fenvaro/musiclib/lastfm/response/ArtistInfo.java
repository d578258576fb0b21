package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data wrapper for last.fm Artist Info response
 */
public class ArtistInfo {

	// Map to the JSON fields
	@SerializedName("image")
	public List<LastFmImage> images;
}
