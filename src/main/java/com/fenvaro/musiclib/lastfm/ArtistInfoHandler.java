/*
 * Adapts the Retrofit callback for the artist request to the app's ArtistInfoCallback. A null
 * response body is reported as onFailure. Otherwise the artist field goes to onSuccess, and that
 * field may itself be null. Any RetrofitError is also reported as onFailure.
 */
package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.callback.ArtistInfoCallback;
import com.fenvaro.musiclib.lastfm.response.ArtistResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * For use by {@link LastFmClient}
 */
class ArtistInfoHandler implements Callback<ArtistResponse> {

    final LastFmClient client;
    final ArtistInfoCallback callback;

    ArtistInfoHandler(LastFmClient client, ArtistInfoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(final ArtistResponse artistResponse, Response response) {
        if (artistResponse == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(artistResponse.artist);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        callback.onFailure();
    }
}
