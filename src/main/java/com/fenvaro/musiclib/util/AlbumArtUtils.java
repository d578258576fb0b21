/*
 * Resolves album cover images. A file path saved in preferences under "cover_thumbnail_" plus the
 * album id takes priority. Otherwise the code falls back to the MediaStore album-art content URI
 * or, in loadCoverAsync, to an artist image fetched through LastFmImages. queryAlbumArtPath reads
 * the album_art column of the MediaStore albums table, and loadAlbumBitmap passes that path to
 * decodeSampledBitmap to get a bitmap sized to 40 density-scaled pixels per side. All members are
 * static and keep no state of their own.
 */
package com.fenvaro.musiclib.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.model.PreferenceUtils;

import java.lang.ref.SoftReference;

public class AlbumArtUtils {

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * An empty preference value means no cover has been saved, so the content URI for the album id
     * is returned instead.
     */
    public static Uri getCachedCoverUri(long albumId) {
        String path = (String) PreferenceUtils.getPreference(CooApplication.getInstance(), "cover_thumbnail_" + albumId, "");
        if (!TextUtils.isEmpty(path)) {
            return fileUriFromPath(path);
        }
        return getAlbumArtUri(albumId);
    }

    public static Uri fileUriFromPath(String path) {
        return Uri.parse("file://" + path);
    }

    /**
     * Same lookup as getCachedCoverUri, but the fallback content URI is built from musicId rather
     * than albumId.
     */
    public static Uri getAlbumCoverUri(long albumId, long musicId) {
        String path = (String) PreferenceUtils.getPreference(CooApplication.getInstance(), "cover_thumbnail_" + albumId, "");
        if (!TextUtils.isEmpty(path)) {
            return fileUriFromPath(path);
        }
        return getAlbumArtUri(musicId);
    }

    /**
     * A saved path is delivered synchronously on the caller's thread; otherwise the callback gets
     * the LastFmImages result, or a null Uri when that result is a null string. If
     * fetchArtistImage throws, the error is logged and the callback is never called.
     */
    public static void loadCoverAsync(long albumId, String artistName, ResultCallback callback) {
        String path = (String) PreferenceUtils.getPreference(CooApplication.getInstance(), "cover_thumbnail_" + albumId, "");
        if (!TextUtils.isEmpty(path)) {
            callback.onUriSelected(Uri.parse("file://" + path));
        } else {
            try {
                LastFmImages.fetchArtistImage(CooApplication.getInstance(), artistName, uri -> callback.onUriSelected(uri == null ? null : Uri.parse(uri)));
            } catch (Exception e) {
                Logger.debug("Error", "" + e.getMessage());
            }
        }
    }

    /**
     * Returns the album_art value of the first row, or null when the cursor is null, has no rows,
     * or the query throws.
     */
    public static String queryAlbumArtPath(Context context, String albumId) {
        String albumArtPath;
        try {
            String mUriAlbums = "content://media/external/audio/albums";
            albumArtPath = null;
            Uri uri = Uri.parse(mUriAlbums + "/" + albumId);
            String[] projection = new String[1];
            projection[0] = "album_art";
            Cursor cursor = context.getContentResolver().query(uri, projection, "album_art != '' or album_art != null", null, null);
            if (cursor != null) {
                if (cursor.moveToNext())
                    albumArtPath = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception exception) {
            albumArtPath = null;
        }
        return albumArtPath;
    }

    /**
     * Returns null for ids of zero or below, when no art path is found, when the path is empty, or
     * when decoding fails; an OutOfMemoryError here triggers System.gc and also yields null.
     */
    public static SoftReference<Bitmap> loadAlbumBitmap(Context context, long albumId) {
        if (albumId <= 0L)
            return null;
        SoftReference<Bitmap> softReference = null;
        String str = queryAlbumArtPath(context, String.valueOf(albumId));
        if (str != null) {
            try {
                if (!str.isEmpty()) {
                    softReference = decodeSampledBitmap(str, (int) (40.0F * AppConfig.density), (int) (40.0F * AppConfig.density));
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                System.gc();
            }
        }
        return softReference;
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes with a
     * sample size equal to the larger of the integer width and height ratios. Example: an 800x600
     * image with a 120x120 target gives ratios 6 and 5, so inSampleSize is 6. A zero target size
     * throws ArithmeticException, which is caught and returns null. An unreadable file yields a
     * SoftReference holding null rather than null itself.
     */
    public static SoftReference<Bitmap> decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int widthRatio = width / reqWidth;
            int heightRatio = height / reqHeight;
            options.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
            options.inJustDecodeBounds = false;
            return new SoftReference<Bitmap>(BitmapFactory.decodeFile(path, options));
        } catch (Exception exception) {
            return null;
        } catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }
}
