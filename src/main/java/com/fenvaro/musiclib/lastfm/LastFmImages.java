/*
 * Static helpers that resolve album and artist artwork. Local art comes from the Android media
 * store: getLocalAlbumArt reads the ALBUM_ART column for an album, and getAlbumArtUri builds an
 * albumart content URI from an album id. Remote lookups go through the shared LastFmClient with an
 * AlbumImageCallback or ArtistImageCallback. That callback picks one URL and delivers it through
 * ImageUrlListener.
 */
package com.fenvaro.musiclib.lastfm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvaro.musiclib.lastfm.response.AlbumRequest;
import com.fenvaro.musiclib.lastfm.response.ArtistRequest;

/**
 * Album and artist image lookups, from the local media store and from last.fm.
 */
public class LastFmImages {


    public static void fetchAlbumImage(Context context, String albumName, String artistName,
                                       LastFmImages.ImageUrlListener imageCb) {
        // Uses the "medium" size label; call fetchAlbumImageOfSize directly to request a different
        // label.
        fetchAlbumImageOfSize(context, "medium", albumName, artistName, imageCb);
    }

    public static String getLocalAlbumArt(Context context, long albumArtId) {
        // Zero or negative ids return null without querying, whereas a query that finds nothing
        // returns an empty string.
        if (albumArtId <= 0) {
            return null;
        }
        // Starts empty so that a query with no cursor or no rows, or one that throws before a
        // read, still returns an empty string rather than null.
        String url = "";
        try {
            Uri localUri = Uri.parse("content://media/external/audio/albums/" + albumArtId);
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(localUri, new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                    MediaStore.Audio.Albums.ALBUM_ART + " != '' or " + MediaStore.Audio.Albums.ALBUM_ART + " != null", null, null);
            if (cursor != null) {
                // Only the first row is read, from column 0, which is the ALBUM_ART projection.
                if (cursor.moveToNext()) {
                    url = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Throwable t) {
            // failures keep whatever was read so far
        }
        return url;
    }

    public static Uri getAlbumArtUri(long albumId) {
        // The id becomes the last path segment, e.g. 42 yields a URI ending in albumart/42; no
        // query is made here.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static void fetchAlbumImageOfSize(Context context, String imageSize, String albumName, String artistName,
                                             LastFmImages.ImageUrlListener cb) {
        // AlbumRequest takes the album name first and the artist name second, which is the reverse
        // of this method's parameter order.
        LastFmClient.getInstance(context).fetchAlbumInfo(
                new AlbumRequest(albumName, artistName), new AlbumImageCallback(imageSize, cb));
    }

    public static void fetchArtistImage(Context context, String artistName, LastFmImages.ImageUrlListener cb) {
        LastFmClient.getInstance(context).fetchArtistInfo(
                new ArtistRequest(artistName), new ArtistImageCallback(cb));
    }

    public interface ImageUrlListener {
        /**
         * Once we've communicated with last.fm, this will deliver
         * the image url (or null)
         *
         * @param imageUrl the image url obtained
         */
        void onImageUrl(String imageUrl);
    }
}
