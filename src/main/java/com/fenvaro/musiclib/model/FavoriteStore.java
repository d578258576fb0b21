/*
 * Reads playlists from the MediaStore audio provider through the context's content resolver, and
 * keeps a playlist named "Favorites" as the place where songs are marked or unmarked. Instance
 * methods share the stored context. loadPlaylists builds SongList entries and puts the Favorites
 * entry at index 0, and toggleFavorite relies on that when it takes the first list item as its
 * target playlist. toggleFavorite calls removeFromPlaylist or addToPlaylist, then copies the
 * result into the song, the cached song count and the application's backup list. getFavoriteIds
 * caches the Favorites playlist id in the application object, and isFavorite searches the comma
 * list it builds; the static helpers look the playlist up again by name and may create it.
 */
package com.fenvaro.musiclib.model;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.Logger;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Reads and writes the "Favorites" playlist and the other playlists of the MediaStore.
 */
public class FavoriteStore {

    /**
     * The static helpers use this name to find the Favorites playlist, while the instance methods
     * spell the literal "Favorites" themselves, so both must change together.
     */
    public static String favoritesName = "Favorites";
    /**
     * Every instance method queries through this context's content resolver; getFavoriteIds
     * returns null when it is null.
     */
    private Context context;

    public FavoriteStore(final Context context) {
        this.context = context;
    }

    /**
     * 返回歌单列表
     */
    public List<SongList> loadPlaylists(List<SongList> playlists) {
        // On Android M and later a denied read permission returns null instead of a list, so
        // callers must handle null; checkSelfPermission gives 0 for granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write_permission_check = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (write_permission_check != 0) {
                return null;
            }
        }

        // The caller's list is reused and emptied in place, so any other holder of that reference
        // sees the reload; a null argument gets a fresh list.
        if (playlists == null) {
            playlists = new ArrayList<>();
        } else {
            playlists.clear();
        }

        String[] proj = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        // Each playlist row becomes one SongList; a second query over that playlist's members then
        // supplies the song count and the first member's audio id.
        Cursor playlistCursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj, null, null, null);
        if (playlistCursor != null) {
            while (playlistCursor.moveToNext()) {
                SongList songList = new SongList();
                songList.setId(playlistCursor.getLong(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                songList.setTitle(playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                Uri mPlaylistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", songList.getId());
                Cursor cursor = context.getContentResolver().query(mPlaylistUri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
                if (cursor != null) {
                    songList.setSongCounts(cursor.getCount());
                    // Only the first member is read: the loop breaks after one row, and mAudioId
                    // stays 0 when the playlist is empty.
                    int mAudioId = 0;
                    while (cursor.moveToNext()) {
                        mAudioId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                        break;
                    }
                    cursor.close();
                    // When there is a first member, its album id, album and artist are copied onto
                    // the SongList from the media table; ids of 0 or below skip this lookup.
                    if (mAudioId > 0) {
                        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST}, MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(mAudioId)}, null);
                        while (cursor.moveToNext()) {
                            songList.setFirstAlbumID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                            songList.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                            songList.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            break;
                        }
                        cursor.close();
                    }
                }
                // A playlist titled "Favorites" is kept at index 0: when the list is not empty,
                // the current first entry is appended and then overwritten. Example: with [A, B]
                // the list becomes [A, B, A] and then [Favorites, B, A]. When Favorites comes
                // first, the plain add already puts it at 0.
                if (!(songList.getTitle() != null && songList.getTitle().equals("Favorites") && playlists.size() >= 1)) {
                    playlists.add(songList);
                } else {
                    playlists.add(playlists.get(0));
                    playlists.set(0, songList);
                }
            }
            playlistCursor.close();
        }
        return playlists;
    }

    /**确保我的收藏中一直存在
     *
     */
    public void ensureFavoritesPlaylist() {
        Cursor cursor = null;
        try {
            // The count(_id) projection gives a single row whose first column is the number of
            // playlists with exactly this name.
            String[] projections = new String[]{"count(_id)"};
            String[] selectionArgs = new String[]{ "Favorites" };
            cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projections, "name=?", selectionArgs, null);
            int i = 0;
            if (cursor != null && cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }

            // A new playlist is inserted only when the count query returned a cursor and found no
            // match; a null cursor inserts nothing.
            if (cursor != null && i <= 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.NAME, selectionArgs[0]);
                // Both date columns get the current time in seconds.
                values.put(MediaStore.Audio.Playlists.Members.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Audio.Playlists.Members.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers get no sign that the playlist may
            // still be missing.
            Logger.error("SongListDao", "e=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    /**从收藏列表中移除歌曲
     */
    public boolean removeFromPlaylist(long audioId, long playlistId) {
        Uri plsUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int delete = 0;
        try {
            String[] wherePrams = new String[]{String.valueOf(audioId), String.valueOf(playlistId)};
            // Deletes member rows that match both the audio id and the playlist id; the result is
            // the number of rows removed.
            delete = context.getContentResolver().delete(plsUri, "audio_id=? and playlist_id=?", wherePrams);
        } catch (Throwable e) {
            // A thrown error leaves delete at 0, which the check below turns into false.
            Logger.debug("", "Error##" + e.getMessage());
        }
        // The result is true only when at least one row was removed, so removing a song that is
        // not a member reports false.
        if (delete <= 0) return false;
        return true;
    }

    /**
     * 添加到收藏或者移除收藏
     */
    public static void toggleFavorite(Context context, List<SongList> playlists, Music song, CooApplication coo_application) {
        // Precondition: playlists.get(0) must be the Favorites playlist, as loadPlaylists
        // arranges. A null or empty list, a null song or a missing write permission makes the call
        // a silent no-op.
        if (playlists == null || playlists.size() == 0)
            return;
        if (song == null) {
            return;
        }
        if (!SystemUiUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
            return;
        }
        FavoriteStore playlist_store = new FavoriteStore(context);
        Logger.debug("", "##" + song.toString());
        long playlistId = playlists.get(0).getId();
        if (song == null) return;
        // The song's own flag decides the direction. If the provider call fails, the method
        // returns before the flag, the count, the backup list or the toast change.
        if (song.isFavorite()) {
            if (!playlist_store.removeFromPlaylist(song.getId(), playlistId)) return;
            song.setFavorite(false);
            //同步到列表中
            int counts = playlists.get(0).getSongCounts();
            // Only the cached count in the first SongList moves by one; it is not reread from the
            // provider.
            playlists.get(0).setSongCounts(counts - 1);
            // The "$title" placeholder in the resource text is replaced with the song's title
            // before the toast is shown.
            String message = context.getString(R.string.remove_favorite_success).replace("$title", song.getTitle());
            if (null != coo_application) {
                // Every backup list entry with the same id gets the new flag, so other copies of
                // the song stay in step.
                if(coo_application.backupMusicList.size() > 0) {
                    for(int i = 0;i < coo_application.backupMusicList.size();i++) {
                        if(coo_application.backupMusicList.get(i).getId() == song.getId()) {
                            coo_application.backupMusicList.get(i).setFavorite(false);
                        }
                    }
                }
            }
            ToastUtils.show(Toast.makeText(context, message, Toast.LENGTH_SHORT));
        } else {
            // The same flow runs in the other direction: add the song, set the flag, raise the
            // cached count by one and update the backup list.
            if (!playlist_store.addToPlaylist(song.getId(), playlistId)) return;
            song.setFavorite(true);
            //同步到列表中
            int counts = playlists.get(0).getSongCounts();
            playlists.get(0).setSongCounts(counts + 1);
            String message = context.getString(R.string.add_favorite_success).replace("$title", song.getTitle());
            if (null != coo_application) {
                if(coo_application.backupMusicList.size() > 0) {
                    for(int i = 0;i < coo_application.backupMusicList.size();i++) {
                        if(coo_application.backupMusicList.get(i).getId() == song.getId()) {
                            coo_application.backupMusicList.get(i).setFavorite(true);
                        }
                    }
                }
            }
            ToastUtils.show(Toast.makeText(context, message, Toast.LENGTH_SHORT));
        }
    }

    /**判断歌曲是否已经收藏
     */
    public boolean isFavorite(long id) {
        String mIdx = String.valueOf(id);
        String favoriteId = getFavoriteIds();
        Logger.debug("", "## favoriteId = " + favoriteId + " id=" + id);
        // getFavoriteIds ends every id with a comma, so prefixing one gives ",12,34," and
        // searching ",id," matches whole ids only: id 4 finds no ",4," while id 34 matches. A null
        // result or an empty string gives false.
        if (favoriteId != null && ("," + favoriteId).contains("," + mIdx + ","))
            return true;
        return false;

    }

    /**获取“我的收藏”音乐ID
     */
    public String getFavoriteIds() {
        Cursor cursor = null;
        // Returns null for a missing context or, on M and later, a denied read permission;
        // isFavorite treats null as not favorite.
        if(context == null){
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read_permission_check = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (read_permission_check != 0) {
                return null;
            }
        }
        // The Favorites playlist id is cached in the application object under lastPlayId. A value
        // of -1 means it has not been found yet, and only then is the playlist looked up by name
        // and the cache filled.
        long favoriteId = CooApplication.getInstance().lastPlayId;
        if (favoriteId == -1) {
            String[] projection = new String[]{MediaStore.Audio.Playlists._ID};
            try {
                cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Playlists.NAME + "=?", new String[]{"Favorites"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    favoriteId = cursor.getLong(0);
                    Logger.debug("", "## get my favoriteId =" + favoriteId);
                    CooApplication.getInstance().lastPlayId = favoriteId;
                }
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // With no Favorites playlist the id stays -1 and an empty string is returned, which
        // differs from the null of the permission case.
        if (favoriteId == -1) return "";
        StringBuilder favIds = new StringBuilder();
        Uri favUri = MediaStore.Audio.Playlists.Members.getContentUri("external", favoriteId);
        try {
            String[] projection = {MediaStore.Audio.Playlists.Members.AUDIO_ID};
            cursor = context.getContentResolver().query(favUri, projection, null, null, null);
            if (cursor != null) {
                // Each member's audio id is followed by a comma, so members 12 and 34 give
                // "12,34,"; an error midway returns whatever was appended before it.
                while (cursor.moveToNext()) {
                    favIds.append(cursor.getLong(0)).append(",");
                }
            }
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return favIds.toString();
    }

    /**添加 audio到歌单中
     */
    public boolean addToPlaylist(long audioId, long playlistId) {
        // Negative playlist ids are rejected without touching the provider.
        if (playlistId < 0) return false;
        Uri plsUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId);
        // The audio id is also stored as the play order value, so play order follows the audio id
        // rather than the insertion sequence.
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, audioId);
        try {
            // The URI returned by insert replaces the members URI, and a null return gives false
            // below.
            plsUri = context.getContentResolver().insert(plsUri, values);
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());

        }
        Logger.debug("", "##add favorite =" + (plsUri != null));
        return plsUri != null;
    }

    public static boolean isSongInFavorites(
            final Context context,
            final long id
    ) {
        // Negative ids return false without any query.
        if (id < 0) return false;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final String[] projection = new String[]{
                    MediaStore.Audio.Playlists._ID,
            };
            // The value of favoritesName is written into the selection text itself, not bound as a
            // selection argument.
            final String selection = MediaStore.Audio.Playlists.NAME + "= '" + favoritesName + "' ";
            Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, null, null);

            long playlistId = 0;
            if (cursor != null) {
                // With no Favorites playlist, one is created and its new id is used; that playlist
                // has no members, so the scan below finds nothing. A null cursor leaves playlistId
                // at 0.
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    playlistId = getOrCreatePlaylist(context, favoritesName);
                } else {
                    cursor.moveToFirst();
                    playlistId = cursor.getLong(0);
                    cursor.close();
                }
            }

            final String[] column = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID};
            final Cursor c = resolver.query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    column, null, null, null);
            if (c != null) {
                // Walks the member rows and stops at the first audio id equal to the requested
                // one, closing the cursor before it returns true.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    final long audioId = c.getLong(0);
                    if (audioId == id) {
                        c.close();
                        return true;
                    }
                    c.moveToNext();
                }
                c.close();
            }
        } catch (final IllegalStateException ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public static long getOrCreatePlaylist(
            final Context context,
            final String name
    ) {
        // Returns the new playlist id only when a playlist is created. An existing playlist with
        // that name, a null or empty name, or any exception leaves -1.
        long id = -1;
        try {
            if (name != null && name.length() > 0) {
                final ContentResolver resolver = context.getContentResolver();
                final String[] projection = new String[]{
                        MediaStore.Audio.PlaylistsColumns.NAME
                };
                final String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
                // Only the row count is used, so the projection carries just the name column.
                Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, new String[]{name}, null);
                int count = cursor.getCount();
                cursor.close();
                if (count <= 0) {
                    final ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                    final Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                    // The new id is parsed from the last path segment of the inserted row's URI; a
                    // URI ending in /57 yields 57.
                    id = Long.parseLong(uri.getLastPathSegment());
                }
            }
        } catch (final Exception ignore) {
        }
        return id;
    }

}
