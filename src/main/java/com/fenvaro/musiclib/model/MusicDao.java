/*
 * Queries the device's MediaStore for external audio and turns each row into a Music object. Only
 * tracks lasting at least ten seconds are returned. Tracks whose id appears in the comma-separated
 * favorite string are flagged as favorites, and folder and full paths are derived from each row's
 * file path.
 */
package com.fenvaro.musiclib.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvaro.musiclib.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class MusicDao {

    /**
     * Returns an empty list when the query yields no cursor. Any exception is logged and ends the
     * scan, returning the tracks gathered so far, and the cursor is closed in every case.
     */
    public ArrayList<Music> getMusicList(Context mContext, String favorite) {
        ArrayList<Music> list = new ArrayList<Music>();
        String[] mediaColumns = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM };

        Cursor cursor = null;
        File PATH = null;

        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                    null, null, null);

            if (null == cursor) {
                return list;
            }

            while (cursor.moveToNext()) {
                Music music = new Music();
                music.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                music.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                music.setAlbumId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                music.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                music.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                music.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                music.setArtistId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                music.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                // PATH is reset for each row so a track without a data path does not inherit the
                // previous track's paths.
                PATH = null;
                if (music != null && music.getData() != null) {
                    PATH = new File(music.getData());
                }
                if (music != null && PATH != null && PATH.getParentFile() != null) {
                    music.setFolderPath(PATH.getParentFile().getAbsolutePath());
                }
                if (music != null && PATH != null) {
                    music.setSolderPath(PATH.getAbsolutePath());
                }

                // favorite holds comma-ended ids; the track is marked when its id is one of them.
                if (("," + favorite).contains("," + music.getId() + ",")) {
                    // For favorite "3,17," and id 17 the searched text is ",3,17," which contains
                    // ",17,"; id 7 looks for ",7," and finds no match.
                    music.setFavorite(true);
                }

                // Durations are in milliseconds, so anything under 10000 is dropped; for example a
                // 9500 ms clip is skipped.
                if (music.getDuration() >= 10 * 1000) {
                    list.add(music);
                }
            }

        } catch (Exception e) {
            Logger.error("MusicDao", "e=" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }
}
