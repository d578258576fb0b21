/*
 * Adapts the Retrofit callback for the album request to the app's AlbumInfoCallback. A null
 * response body is reported as onFailure. Otherwise the album field goes to onSuccess, and that
 * field may itself be null. Any RetrofitError is also reported as onFailure.
 */
package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.callback.AlbumInfoCallback;
import com.fenvaro.musiclib.lastfm.response.AlbumResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * For use by {@link LastFmClient}
 */
class AlbumInfoHandler implements Callback<AlbumResponse> {

    final LastFmClient client;
    final AlbumInfoCallback callback;

    AlbumInfoHandler(LastFmClient client, AlbumInfoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(final AlbumResponse albumResponse, Response response) {
        if (albumResponse == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(albumResponse.album);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        callback.onFailure();
    }
}
