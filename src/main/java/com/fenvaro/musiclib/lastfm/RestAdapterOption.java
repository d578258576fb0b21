package com.fenvaro.musiclib.lastfm;

import retrofit.RequestInterceptor;

/**
 * Adds the query parameters every Last.fm call takes: the api key and the JSON format.
 */
public class RestAdapterOption implements RequestInterceptor {

    /**
     * The source holds no Last.fm key; the real service wants one here.
     */
    public static String apiKey = "";

    @Override
    public void intercept(RequestFacade request) {
        request.addQueryParam("api_key", apiKey);
        request.addQueryParam("format", "json");
    }
}
