/*
 * Process-wide entry point for last.fm lookups. getInstance lazily creates one client under a lock
 * and gives it a Retrofit service. The service's base URL comes from the lastfm.base_url system
 * property, or from the built-in audioscrobbler address when that property is unset.
 * fetchAlbumInfo and fetchArtistInfo report a null request straight to onFailure; otherwise they
 * start a service call whose handler forwards the outcome to the callback.
 */
package com.fenvaro.musiclib.lastfm;

import android.content.Context;

import com.fenvaro.musiclib.lastfm.callback.AlbumInfoCallback;
import com.fenvaro.musiclib.lastfm.callback.ArtistInfoCallback;
import com.fenvaro.musiclib.lastfm.response.AlbumRequest;
import com.fenvaro.musiclib.lastfm.response.ArtistRequest;

public class LastFmClient {

    /**
     * Written only inside getInstance while holding lock, so threads that race on first use still
     * share one instance.
     */
    private static LastFmClient instance;
    private static final Object lock = new Object();
    private LastFmService service;

    public LastFmClient() {

    }

    public static LastFmClient getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new LastFmClient();
                // The service is assigned under the same lock before the instance is returned, so
                // clients obtained through getInstance always have one; a client made with the
                // public constructor has a null service.
                instance.service = ServiceFactory.createService(context, System.getProperty("lastfm.base_url", "http://ws.audioscrobbler.com/2.0"), LastFmService.class);
            }
            return instance;
        }
    }

    public void fetchAlbumInfo(AlbumRequest request, AlbumInfoCallback callback) {
        if (request == null) {
            callback.onFailure();
        } else {
            // The argument order follows LastFmService, with artist first and album second.
            service.getAlbumInfo(request.artist, request.album, new AlbumInfoHandler(this, callback));
        }
    }

    public void fetchArtistInfo(ArtistRequest request, ArtistInfoCallback callback) {
        if (request == null) {
            callback.onFailure();
        } else {
            service.getArtistInfo(request.artist, new ArtistInfoHandler(this, callback));
        }
    }
}
