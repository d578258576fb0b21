/*
 * Retrofit interface for the two last.fm getinfo methods. Each call sends its arguments as query
 * parameters along with a Cache-Control: public request header. The parsed body is delivered to
 * the given Callback instead of being returned.
 */
package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.response.AlbumResponse;
import com.fenvaro.musiclib.lastfm.response.ArtistResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

public interface LastFmService {

    @GET("/?method=album.getinfo")
    @Headers("Cache-Control: public")
    void getAlbumInfo(@Query("artist") String artist, @Query("album") String album,
                      Callback<AlbumResponse> cb);

    @GET("/?method=artist.getinfo")
    @Headers("Cache-Control: public")
    void getArtistInfo(@Query("artist") String artist, Callback<ArtistResponse> cb);
}
