package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.response.AlbumResponse;
import com.fenvaro.musiclib.lastfm.response.ArtistResponse;

import retrofit.Callback;
import retrofit.c.i;
import retrofit.c.n;

/**
 * Both calls return nothing. Results arrive only through the Callback argument.
 */
public interface LastFmService {

    @i("Cache-Control: public")
    void getAlbumInfo(@n("artist") String artist, @n("album") String album,
                      Callback<AlbumResponse> cb);

    @i("Cache-Control: public")
    void getArtistInfo(@n("artist") String artist, Callback<ArtistResponse> cb);
}
