package com.fenvaro.musiclib.lastfm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Maps to JSON response
 */
public class LastFmImage {

	// Map to the JSON fields
	@SerializedName("size")
	public String size;

	/**
	 * The JSON key is "#text". The callers treat a null or empty value as missing.
	 */
	@SerializedName("#text")
	public String url;
}
