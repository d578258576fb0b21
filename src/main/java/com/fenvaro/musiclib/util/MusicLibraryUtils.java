/*
 * Wraps Android MediaStore queries over the external audio volume and turns cursor rows into
 * Music, Artist, Album and Playlist objects for tracks, artists, albums, folders, playlists and
 * favourites. Most readers filter rows by is_music, a non-empty title and a minimum duration,
 * taken from the application's filterDuration seconds or from
 * MusicServiceConnector.buildDurationFilter. The static selectionBuilder is shared by every
 * instance and reset at the start of getArtists and getAlbums. Playlist readers set the playlistId
 * and membersCursor fields and close the cursor before returning, and they rewrite a playlist
 * whose member count or play order looks inconsistent before reading it. Application fields are
 * shared too: lastPlayId caches the Favorites playlist id, and getAllMusics refreshes
 * backupMusicList.
 */
package com.fenvaro.musiclib.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.entity.Album;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.sort.FolderFirstDurationComparator;
import com.fenvaro.musiclib.sort.MusicFieldComparator;
import com.fenvaro.musiclib.sort.TitleDescComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class MusicLibraryUtils {
    private final String TAG = "MusicLibraryUtils";
    /**
     * Volume name passed to every Playlists.Members and Genres.Members getContentUri call, so all
     * member reads and writes go to the external volume.
     */
    public final String volumeName = "external";
    public String favoritesName = "Favorites";
    /**
     * Fallback sort order used when a key_sort_* preference has no stored value; it is the
     * provider's default order for audio media.
     */
    String sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
    /**
     * Static, so every instance shares one buffer; getArtists and getAlbums clear it with
     * setLength(0) before appending their selection text.
     */
    public static StringBuilder selectionBuilder = new StringBuilder();
    /**
     * Column order matters: 0 _id, 1 album id, 2 artist id, 3 title, 4 album, 5 artist, 6 data, 7
     * duration. getRecentlyAdded, getAllMusics and getMusicsByType pass these positions to the
     * eight-argument Music constructor, and getRecentlyAddedCount uses the same projection, so
     * reordering this array changes what those methods build.
     */
    public static String[] musicColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
    /**
     * Holds the playlist-member cursor while getPlaylistMusics or getPlaylistMusicIds runs; both
     * close it and set it back to null before returning.
     */
    private Cursor membersCursor;
    /**
     * Last playlist id handed to getPlaylistMusics or getPlaylistMusicIds.
     */
    private long playlistId;


    /**
     * Queries the audio table with a fixed nine-column projection whose order (0 _id through 8
     * data) matches the hard-coded indexes in cursorToMusics. The caller's selection is always
     * joined after the base filter; for example "_id not in (3,5)" becomes "is_music=1 AND title
     * != '' AND _id not in (3,5)", and a null or empty selection leaves only the base filter.
     */
    private Cursor queryAudio(Context context, String selection, String[] selectionArgs, String songSortOrder) {
        if (!TextUtils.isEmpty(selection)) {
            selection = MediaStore.Audio.Media.IS_MUSIC + "=1"
                    +
                    " AND " + MediaStore.Audio.Media.TITLE + " != ''" + " AND " + selection;
        } else {
            selection = MediaStore.Audio.Media.IS_MUSIC + "=1"
                    +
                    " AND " + MediaStore.Audio.Media.TITLE + " != ''";
        }

        // A null context gives a null cursor, which cursorToMusics turns into an empty list.
        if (context == null) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DATA},
                selection,
                selectionArgs,
                songSortOrder);

        return cursor;
    }


    /**
     * Lists MediaStore playlists with _id at index 0 and name at index 1, the positions
     * getPlaylists and getUserPlaylists read. Returns null when there is no context or resolver.
     */
    public static final Cursor queryPlaylists(Context context) {
        if (context == null) {
            return null;
        }
        if (context.getContentResolver() == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
        return cursor;
    }


    /**
     * Counts every row of the external audio table with no is_music, title or duration filter, so
     * the result can exceed the length of the filtered lists built elsewhere. Returns 0 when
     * storage permission is missing or the cursor is null.
     */
    public int getMusicCount(Context context) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return 0;
        }
        int count = 0;
        if (context == null) {
            return 0;
        }

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }


    /**
     * <p>
     * 将Cursor转成歌曲列表
     * </p>
     */
    public ArrayList<Music> cursorToMusics(Context context,Cursor cursor,String favorites) {

        // filterDuration is in seconds; a null value is treated as 0, which keeps any track with a
        // positive duration.
        Integer filterWhenSecond = CooApplication.getInstance().filterDuration;
        if (filterWhenSecond==null){
            filterWhenSecond =0;
        }
        // Example: 30 seconds gives 30000 ms; a 30000 ms track is dropped because the test below
        // is a strict greater-than.
        int filterWhenMillion = filterWhenSecond * 1000;//换成毫秒
        ArrayList<Music> musics = new ArrayList<Music>();
        Music music = null;
        File musicFile = null;

        // Indexes are positional and match the queryAudio projection, so a cursor built with
        // another column order would be misread.
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = 0;
            int nameIndex = 1;
            int artistIndex = 2;
            int albumIndex = 3;
            int durationIndex = 4;
            int trackIndex = 5;
            int artistIdIndex = 6;
            int albumIdIndex = 7;
            int dataIndex = 8;
            do {
                long id = cursor.getLong(idIndex);
                String title = cursor.getString(nameIndex);
                String artist = cursor.getString(artistIndex);
                String album = cursor.getString(albumIndex);
                int duration = cursor.getInt(durationIndex);
                int trackNumber = cursor.getInt(trackIndex);
                long artistId = cursor.getLong(artistIdIndex);
                long albumId = cursor.getLong(albumIdIndex);
                String data = cursor.getString(dataIndex);
                //只保留时长超过过滤时长的歌曲
                if (duration > filterWhenMillion) {
                    music = new Music();
                    music.setAlbum(album);
                    music.setAlbumId(albumId);
                    music.setArtist(artist);
                    music.setArtistId(artistId);
                    music.setId(id);
                    music.setData(data);
                    music.setDuration(duration);
                    music.setTitle(title);
                    // Folder path is the parent directory and solderPath the full absolute path;
                    // for data "/sdcard/Music/a.mp3" these are "/sdcard/Music" and
                    // "/sdcard/Music/a.mp3". A null data string leaves both unset.
                    if (music.getData() != null) {
                        musicFile = new File(music.getData());
                    } else {
                        musicFile = null;
                    }
                    if (musicFile != null && musicFile.getParentFile() != null) {
                        music.setFolderPath(musicFile.getParentFile().getAbsolutePath());
                    }
                    if (musicFile != null) {
                        music.setSolderPath(musicFile.getAbsolutePath());
                    }
                    // A track is marked as favourite when its id is one of the comma-ended ids of
                    // the favourites string.
                    if (favorites != null && ("," + favorites).contains("," + music.getId() + ",")) {
                        // Example: favourites "12,40," becomes ",12,40,", which contains ",40," so
                        // id 40 is marked, while id 4 is not because ",4," does not occur.
                        music.setFavorite(true);
                    }
                    musics.add(music);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed here in every case, so callers must not read it again after this
        // call.
        if (cursor != null) {
            cursor.close();
        }

        return musics;
    }


    /**
     * 根据歌手获取歌曲
     */
    public List<Music> filterByArtist(long artistId, List<Music> musics) {
        // Returns a new list, never null; a null input gives an empty list, and matches keep the
        // input order.
        List<Music> result = new ArrayList<Music>();
        if (musics==null){
            return result;
        }
        for (Music music : musics) {
            if (artistId == music.getArtistId()) {
                result.add(music);
            }
        }
        return result;
    }

    /**
     * Looks up a single album by _id through queryAlbums; when no row matches, cursorToAlbum
     * returns an empty Album rather than null.
     */
    public Album getAlbum2(Context context, long id) {
        Cursor cursor = queryAlbums(context, "_id=?", new String[]{String.valueOf(id)});
        return cursorToAlbum(cursor);
    }




    /**
     * Builds an id-to-Music map from sub (or from getAllMusics when sub is null), then walks the
     * ids returned by the RecentPlayDao instance's getRecentAudioIds and keeps those present in
     * the map. The result follows the DAO's id order, and ids not in the map are skipped.
     */
    public List<Music> getFavoritesFrom(Context context,List<Music> sub){
        List<Music> favorites = new ArrayList<>();
        try {
            RecentPlayDao recentPlayDao = new RecentPlayDao(context);
            if (sub==null){
                sub = getAllMusics(context);
            }
            // Keyed by track id, so when sub holds two entries with one id the later entry wins.
            HashMap<Long,Music> musicMap = new HashMap<>();
            for (int i=0;i<sub.size();i++){
                musicMap.put(sub.get(i).getId(),sub.get(i));
            }
            if (sub != null&&context!=null&& recentPlayDao.getInstance(context)!=null) {
                long[] ids = recentPlayDao.getInstance(context).getRecentAudioIds();
                if (ids != null) {
                    for (int i = 0; i < ids.length; i++) {
                        if (musicMap.containsKey(ids[i])) {
                            favorites.add(musicMap.get(ids[i]));
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception is logged and the tracks collected up to that point are returned.
            Logger.debug("","##TEST##"+e.getMessage());
        }

        return favorites;
    }

    /**
     * Reads only the first row, by position, in the queryArtists column order: 0 id, 1 name, 2
     * album count, 3 track count. The cursor is closed, and an empty Artist is returned when there
     * is no row.
     */
    public Artist cursorToArtist(Cursor cursor){

        Artist artist = new Artist();
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            String artistName = cursor.getString(1);
            int albumCount = cursor.getInt(2);
            int songCount = cursor.getInt(3);
            artist = new Artist(id, 0, artistName, songCount,
                    albumCount,null);
        }
        if (cursor != null) {
            cursor.close();
        }
        return artist;
    }


    /**
     * Single artist lookup by _id through queryArtists, converted by cursorToArtist.
     */
    public Artist getArtist2(Context context, long id) {
        Cursor cursor = queryArtists(context, "_id=?", new String[]{String.valueOf(id)});
        return cursorToArtist(cursor);
    }



    /**
     * 获取所有歌曲，并标记收藏的歌曲
     *
     * @param dir 收藏歌曲id组成的字符串
     */
    public ArrayList<Music> getMusicsByFolder(Context context, String dir) {
        if (context == null) {
            return null;
        }
        if (!SystemUiUtils.hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, context)) {
            return null;
        }
        Cursor cursor = queryTracks(context, null, null);
        return cursorToMusics(context, cursor,dir);
    }



    //歌手列表
    public List<Artist> getArtists(Context context) {
        // Sort preference key_sort_artist also decides, on the first path, whether getMusicsByType
        // sorts by artist ascending or descending.
        String songSortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_artist", sortOrder);
        // Action 1 tells getMusicsByType to sort by artist.
        int action = 1;
        ArrayList<Artist> artists = new ArrayList<>();
        try {
            selectionBuilder.setLength(0);
            if (SystemUiUtils.isAndroid10()){
                String filter = MusicServiceConnector.buildDurationFilter(false);
                selectionBuilder.append(filter + "  AND is_music=1 ");
                List<Music> musics = getMusicsByType(context,action,songSortOrder);
                if (musics.size()==0){
                    return new ArrayList<Artist>(0);
                }
                // groupByArtist counts consecutive tracks with the same artist id, so it depends
                // on the artist-name sort from getMusicsByType to keep one artist's tracks
                // together.
                groupByArtist(musics,artists);
            }else {
                Cursor cursor = null;
                try {
                    selectionBuilder.append(MusicServiceConnector.buildDurationFilter(false));
                    // The selection ends with ") group by ( artist_id", which depends on the
                    // provider enclosing the selection in parentheses. The WHERE clause becomes
                    // "(<duration filter> AND duration > 0 and is_music=1 ) group by (
                    // artist_id)", so each cursor row is one artist.
                    selectionBuilder.append(" AND duration > 0 and is_music=1 ) group by ( artist_id ");
                    cursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Audio.Media.ARTIST_ID,
                                    MediaStore.Audio.Media.ARTIST,
                                    "COUNT(" + MediaStore.Audio.Media.ARTIST_ID + ")",
                                    MediaStore.Audio.Media.ALBUM_ID
                            },
                            selectionBuilder.toString(),
                            null,
                            songSortOrder);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Artist artist = new Artist();
                            artist.setId(cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                            artist.setName(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ARTIST)));

                            artist.setNum(cursor.getInt(cursor
                                    .getColumnIndex("COUNT(" + MediaStore.Audio.Media.ARTIST_ID
                                            + ")")));
                            artist.setAlbumID(cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));

                            artists.add(artist);
                        }
                        cursor.close();
                    }
                } catch (Throwable e) {
                    // A failure inside the query or row loop is logged here, and the artists added
                    // before it are kept.
                    Logger.debug("", "Error##" + e.getMessage());
                }finally {
                    if ( cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (Throwable e) {
            Logger.debug("", "异常##" + e.getMessage());
        }


        return artists;
    }

    /**
     * 根据风格获取歌曲id
     */
    public List<Integer> getGenreMusicIds(Context context, long genre) {
        List<Integer> result = null;
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri(volumeName, genre);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            result = new ArrayList<Integer>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID)));
            }
            cursor.close();
        }
        return result;
    }


    /**
     * <p>
     * 获取列表歌曲数量
     * </p>
     */
    public int getPlaylistSize(Context context, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return 0;
        }
        int count = 0;
        String sortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_track", this.sortOrder);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId),
                new String[]{MediaStore.Audio.Playlists.Members._ID},
                AppConfig.selection,
                null,
                sortOrder);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }


    /**
     * 获取所有文件夹
     */
    public ArrayList<String> getMusicFolders(Context context) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return null;
        }
        if (context.getContentResolver() == null) {
            return null;
        }
        String sortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_folder", this.sortOrder);
        // The DATA constant is inherited from MediaColumns, so it names the same file-path column
        // for audio rows.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA},
                MediaStore.Audio.Media.IS_MUSIC + "=1", null, sortOrder);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                int count = cursor.getCount();

                ArrayList<String> results = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    File music = new File(cursor.getString(0));
                    String parent = music.getParent();
                    // The linear contains check keeps the first occurrence of each folder; with n
                    // rows and k folders the loop costs about n times k comparisons.
                    if (!results.contains(parent)) {
                        results.add(parent);
                    }

                }
                return results;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }






    //获取列表
    public List<Playlist> getPlaylists(Context context) {
        if (context == null) {
            return new ArrayList<Playlist>();
        }
        if (!PermissionUtils.hasStoragePermission(context)) {
            return new ArrayList<Playlist>(0);
        }
        List<Playlist> list = new ArrayList<Playlist>();
        // Fixed ids are hard-coded here rather than read from MediaStore.
        list.add(new Playlist(10000001L,
                context.getResources().getString(R.string.playlist_last_added), getRecentlyAddedCount(context)));
        list.add(new Playlist(10000002L,
                context.getResources().getString(R.string.playlist_recently_played),0));
        long playlistId = 0;
        String playlistName = "";
        int songCount = 0;
        Cursor cursor = queryPlaylists(context);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    playlistId = cursor.getLong(0);
                    playlistName = cursor.getString(1);
                    songCount = getPlaylistSize(context, playlistId);
                    Playlist playlist = new Playlist(playlistId, playlistName, songCount);
                    list.add(playlist);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Reloads the full favourite id list through getFavoriteIds on each call, then checks
     * membership. The long argument is boxed, so contains compares Long values by equality; for
     * example, ids [3, 8] with audioId 8 return true.
     */
    public boolean isFavorite(Context context, long audioId) {
        if (context == null) {
            return false;
        }
        List<Long> fMusics = getFavoriteIds(context);
        if (fMusics.contains(audioId)) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * Counts tracks added after a cutoff in epoch seconds: now/1000 minus lastAddedDuration times
     * 60*60*24*7. Example: lastAddedDuration 2 moves the cutoff back 1209600 seconds, two weeks.
     * The selection is built the same way as in getRecentlyAdded, so the count matches that list's
     * length.
     */
    public int getRecentlyAddedCount(Context context) {

        int count = 0;
        if (context == null) {
            return 0;
        }


        long duration = System.currentTimeMillis() / 1000 - (CooApplication.getInstance().lastAddedDuration * 60 * 60 * 24 * 7);
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media.TITLE + " != ''");
        selection.append(" AND is_music = 1");

        // buildDurationFilter(true) is appended right after "is_music = 1" with no connector added
        // here, whereas the false form is used elsewhere as a complete clause.
        selection.append(MusicServiceConnector.buildDurationFilter(true));
        selection.append(" AND " + MediaStore.MediaColumns.DATE_ADDED + ">" + duration);
        Cursor returnCursor = null;
        try {
            returnCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    musicColumns,
                    selection.toString(),
                    null,
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            // A null cursor makes getCount throw; the catch below logs it and the method returns
            // 0.
            count = returnCursor.getCount();
        } catch (Throwable e) {
            Logger.debug("","Error##" + e.getMessage());
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return count;
    }


    /**
     * Reads the count from the RecentPlayDao instance's getRecentCount; any throwable is logged
     * and 0 is returned.
     */
    public int getFavoriteCount(Context context){
        int count = 0;
        try {
            RecentPlayDao recentPlayDao = new RecentPlayDao(context);
            count = recentPlayDao.getInstance(context).getRecentCount();
        }catch (Throwable e){
            Logger.debug("","##TEST##"+e.getMessage());
        }
        return count;
    }


    //获取列表
    public List<Playlist> getUserPlaylists(Context context) {
        if (context == null) {
            return new ArrayList<Playlist>();
        }
        if (!PermissionUtils.hasStoragePermission(context)) {
            return new ArrayList<Playlist>(0);
        }
        List<Playlist> list = new ArrayList<Playlist>();
        long playlistId = 0;
        String playlistName = "";
        int songCount = 0;
        Cursor cursor = queryPlaylists(context);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    playlistId = cursor.getLong(0);
                    playlistName = cursor.getString(1);
                    songCount = getPlaylistSize(context, playlistId);
                    Playlist playlist = new Playlist(playlistId, playlistName, songCount);
                    list.add(playlist);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Runs queryAudio with the key_sort_track preference as the sort order, so rows come back in
     * the user's chosen track order.
     */
    public Cursor queryTracks(Context context, String selection, String[] selectionArgs) {
        String songSortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_track", sortOrder);
        Cursor cursor = queryAudio(context, selection, selectionArgs, songSortOrder);
        return cursor;
    }

    //近期添加
    public List<Music> getRecentlyAdded(Context context) {
        if (context == null) {
            return new ArrayList<Music>(0);
        }
        Cursor returnCursor = null;

        long duration = System.currentTimeMillis() / 1000 - (CooApplication.getInstance().lastAddedDuration * 60 * 60 * 24 * 7);
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media.TITLE + " != ''");
        selection.append(" AND is_music = 1");

        selection.append(MusicServiceConnector.buildDurationFilter(true));
        selection.append(" AND " + MediaStore.MediaColumns.DATE_ADDED + ">" + duration);
        try {
            returnCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    musicColumns,
                    selection.toString(),
                    null,
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        } catch (Throwable e) {
            Logger.debug("","Error##" + e.getMessage());
        }
        ArrayList<Music> musics = new ArrayList<Music>();
        Music music = null;
        // A null cursor here means the query threw or returned nothing usable, so an empty list is
        // returned.
        if (returnCursor == null) {
            return musics;
        }
        if (returnCursor != null && returnCursor.moveToFirst()) {
            try {
                do {
                    music = new Music(
                            returnCursor.getLong(0),
                            returnCursor.getLong(1),
                            returnCursor.getLong(2),
                            returnCursor.getString(3),
                            returnCursor.getString(4),
                            returnCursor.getString(5),
                            returnCursor.getString(6),
                            returnCursor.getInt(7));
                    musics.add(music);
                } while (returnCursor.moveToNext());
            } catch (Throwable e) {
                Logger.debug("","Error##" + e.getMessage());
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        } else {
            // An empty cursor is still closed on this branch.
            returnCursor.close();
        }
        return musics;
    }



    /**
     * Finds the playlist named "Favorites" and returns the audio ids of its members. The playlist
     * id is cached in the application's lastPlayId, with -1 meaning not found yet, so the name
     * lookup runs only until it first succeeds. Member ids are not filtered by is_music or
     * duration, and an id that appears twice in the playlist appears twice here.
     */
    public List<Long> getFavoriteIds(Context context) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return new ArrayList<Long>(0);
        }
        List<Long> list = new ArrayList<Long>();
        long myPlaylistId = CooApplication.getInstance().lastPlayId;
        // -1 means no Favorites id is cached yet, so the playlist is looked up by name.
        if (myPlaylistId == -1) {
            String[] projection = {
                    MediaStore.Audio.Playlists._ID
            };

            String selection = MediaStore.Audio.Playlists.NAME + "=?";
            String[] selectionArgs = {
                    "Favorites"
            };
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                myPlaylistId = cursor.getLong(0);
                Logger.debug("", "## get my favoriteId =" + myPlaylistId);
                CooApplication.getInstance().lastPlayId = myPlaylistId;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Still -1 means no playlist named Favorites exists, so there are no favourite ids.
        if (myPlaylistId == -1) {
            return new ArrayList<Long>(0);
        }

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(volumeName, myPlaylistId);
        String[] projection = {
                MediaStore.Audio.Playlists.Members.AUDIO_ID
        };
        Cursor members = context.getContentResolver().query(uri, projection, null, null, null);
        if (members != null) {
            while (members.moveToNext()) {
                long audioId = members.getLong(0);
                list.add(audioId);
            }
            members.close();
        }
        return list;
    }

    /**
     * <p>
     * 获取收藏的音乐列表
     * </p>
     */
    public List<Music> getFavoriteMusics(Context context) {
        List<Music> list = new ArrayList<Music>();
        String songSortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_track", sortOrder);
        //检查已存在的Favorites，并获取它的id
        long myPlaylistId = CooApplication.getInstance().lastPlayId;

        if (myPlaylistId == -1) {
            String[] projection = {
                    MediaStore.Audio.Playlists._ID
            };

            String selection = MediaStore.Audio.Playlists.NAME + "=?";
            String[] selectionArgs = {
                    "Favorites"
            };
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                myPlaylistId = cursor.getLong(0);
                Logger.debug("", "## get my favoriteId =" + myPlaylistId);
                CooApplication.getInstance().lastPlayId = myPlaylistId;
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        if (myPlaylistId == -1) {
            return new ArrayList<Music>(0);
        }

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(volumeName, myPlaylistId);
        Logger.debug(MusicLibraryUtils.class.getSimpleName(), "##" + myPlaylistId);
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Media.IS_MUSIC + "=1");
        where.append(" AND " + MediaStore.Audio.Media.TITLE + " != ''");

        // AUDIO_ID is projected instead of the member _id, so each Music id is the audio track id
        // that other lookups match against.
        String[] projection = {
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM};


        Cursor cursor = context.getContentResolver().query(uri, projection, where.toString(), null, songSortOrder);
        if (cursor != null) {
            Logger.error("MusicLibraryUtils", "nsc getFavoriteMusics==" + cursor.getCount()+" =songSortOrder"+songSortOrder);
            try {
                while (cursor.moveToNext()) {
                    File musicFile = null;
                    Music music = new Music();
                    music.setId(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                    music.setDuration(cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    music.setAlbumId(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                    music.setTitle(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    music.setData(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA)));
                    music.setArtist(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    music.setArtistId(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                    music.album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    if (music.getData() != null) {
                        musicFile = new File(music.getData());
                    } else {
                        musicFile = null;
                    }
                    if (musicFile != null && musicFile.getParentFile() != null) {
                        music.setFolderPath(musicFile.getParentFile().getAbsolutePath());
                    }
                    if (musicFile != null) {
                        music.setSolderPath(musicFile.getAbsolutePath());
                    }
                    // Fixed 3000 ms threshold, independent of filterDuration; a track of exactly
                    // 3000 ms is kept.
                    if (music.getDuration() >= 3000) {
                        list.add(music);
                    }
                }

            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }


    /**
     * Loads a playlist's tracks in play order. It first compares the member count from
     * getPlaylistMusicCount with the member cursor's count and scans for adjacent equal play
     * orders. If either check fails, it rewrites the playlist with rewritePlaylist and queries
     * again. It then maps each member of at least 10000 ms to a Music and closes the cursor.
     */
    public List<Music> getPlaylistMusics(Context context, long playlistId) {
        ArrayList<Music> list = new ArrayList<Music>();
        this.playlistId = playlistId;

        int expectedPlaylistSize;
        expectedPlaylistSize = getPlaylistMusicCount(context, this.playlistId);

        membersCursor = queryPlaylistMembers(context, playlistId);

        //歌单数量不一致或播放顺序重复时,需要将新的歌单进行write操作.
        if (membersCursor != null) {
            // Both counts come from unfiltered member queries, so they differ only when the
            // provider answers the two queries differently.
            boolean needRewrite = membersCursor.getCount() != expectedPlaylistSize;
            if (!needRewrite && membersCursor.moveToFirst()) {
                int playOrderIndex = membersCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                // Members are sorted by play_order, so equal values sit next to each other.
                // Example: play orders 0,1,1,2 set needRewrite at the third row, because its 1
                // equals the previous 1.
                int lastPlayOrder = -1;
                while (true) {
                    int playOrder = membersCursor.getInt(playOrderIndex);
                    if (playOrder == lastPlayOrder) {
                        needRewrite = true;
                        break;
                    }
                    // Reaching the last row without a repeat leaves needRewrite false.
                    if (!membersCursor.moveToNext()) {
                        break;
                    }
                    lastPlayOrder = playOrder;
                }
            }
            if (needRewrite) {
                // write new music list into database
                rewritePlaylist(context, playlistId, membersCursor);

                // clean old query and re-query the new music list
                if (membersCursor != null) membersCursor.close();
                // Queries again because the old cursor's rows hold the play orders from before the
                // rewrite; it is closed first so it is not leaked.
                membersCursor = queryPlaylistMembers(context, playlistId);
            }
        }

        Cursor cursor = membersCursor;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so projection order does not matter here, but
                    // a missing column throws IllegalArgumentException, which this method does not
                    // catch.
                    long id = membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.AUDIO_ID));
                    String name = membersCursor.getString(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.TITLE));
                    String artist = membersCursor.getString(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.ARTIST));
                    long albumId = membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.ALBUM_ID));
                    long artistId = membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.ARTIST_ID));
                    String album = membersCursor.getString(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.ALBUM));
                    // Duration is read as a long and narrowed to int, which holds any duration
                    // under about 24 days in milliseconds.
                    int duration = (int) membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.DURATION));
                    int track = membersCursor.getInt(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.TRACK));
                    String data = membersCursor.getString(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.DATA));
                    //过滤持续时间单位为毫秒
                    if (duration >= 10000) {
                        Music music = new Music();
                        music.setId(id);
                        music.setTitle(name);
                        music.setArtist(artist);
                        music.setAlbumId(albumId);
                        music.setAlbumId(albumId);
                        music.setArtistId(artistId);
                        music.setDuration(duration);
                        music.setData(data);
                        music.album = album;
                        File musicFile = null;
                        if (music.getData() != null) {
                            musicFile = new File(music.getData());
                        } else {
                            musicFile = null;
                        }
                        if (musicFile != null && musicFile.getParentFile() != null) {
                            music.setFolderPath(musicFile.getParentFile().getAbsolutePath());
                        }
                        if (musicFile != null) {
                            music.setSolderPath(musicFile.getAbsolutePath());
                        }

                        list.add(music);
                    }

                } while ((membersCursor.moveToNext()));
            }
        }
        // Closing and clearing the field keeps the instance from holding a cursor after the method
        // returns.
        if (membersCursor != null) {
            membersCursor.close();
            membersCursor = null;
        }
        return list;
    }


    /**
     * Column order matches the positions cursorToArtist reads. Any exception, including a missing
     * permission, is swallowed and null is returned.
     */
    public Cursor queryArtists(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            if (context != null && context.getContentResolver() != null) {
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Audio.Artists._ID, // index 0
                                MediaStore.Audio.Artists.ARTIST, // index 1
                                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // index 2
                                MediaStore.Audio.Artists.NUMBER_OF_TRACKS // index 3
                        },
                        selection,
                        selectionArgs,
                        null
                );
            }
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Turns a track list into artists by counting runs of equal artist id. Example: ids [5,5,9]
     * give artist 5 with num 2 and artist 9 with num 1, while [5,9,5] give three entries. The
     * output list is cleared first.
     */
    private void groupByArtist(List<Music> musics, ArrayList<Artist> artists) {
        if (artists == null) {
            return;
        }

        artists.clear();
        Artist artist = null;
        // Starting at -1 makes the first track open a new Artist for any other artist id; if the
        // first track's id is -1, artist stays null and that run is not added.
        long artistId = -1;
        int count = 0;
        int size = musics.size();
        for (int i = 0; i < size; i++) {
            if (artistId != musics.get(i).getArtistId()) {
                artist = new Artist();
                artist.setId(musics.get(i).getArtistId());
                artist.setId(musics.get(i).getArtistId());
                artist.setName(musics.get(i).getArtist());
                count = 0;
            }

            artistId = musics.get(i).getArtistId();
            ++count;
            // A run ends at the last track or when the next track's artist id differs; only then
            // is the Artist given its count and added.
            if (i == size - 1 || (i < size - 1 && musics.get(i).getArtistId() != musics.get(i + 1).getArtistId())) {
                if (artist != null) {
                    artist.setNum(count);
                    artists.add(artist);
                }
            }
        }
    }

    /**
     * Loads every music track with a title that passes the duration filter, in the provider's
     * default order, built positionally from musicColumns. Each call also replaces the contents of
     * the application's backupMusicList with the same tracks, creating the list when it is null. A
     * null context returns an empty list without touching the backup.
     */
    public static ArrayList<Music> getAllMusics(Context context) {
        if (context == null) {
            return new ArrayList<Music>();
        }
        Cursor returnCursor = null;
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media.TITLE + " != ''");
        selection.append(" AND is_music = 1");
        selection.append(MusicServiceConnector.buildDurationFilter(true));
        try {
            returnCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    musicColumns,
                    selection.toString(),
                    null,
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        } catch (Throwable e) {
            Logger.debug("","Error##" + e.getMessage());
        }
        ArrayList<Music> musics = new ArrayList<Music>();
        Music music = null;
        if (returnCursor == null) {
            return musics;
        }

        if (returnCursor != null && returnCursor.moveToFirst()) {
            try {
                do {
                    music = new Music(
                            returnCursor.getLong(0),
                            returnCursor.getLong(1),
                            returnCursor.getLong(2),
                            returnCursor.getString(3),
                            returnCursor.getString(4),
                            returnCursor.getString(5),
                            returnCursor.getString(6),
                            returnCursor.getInt(7));
                    musics.add(music);
                } while (returnCursor.moveToNext());
            } catch (Throwable e) {
                Logger.debug("","Error##" + e.getMessage());
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        } else {
            returnCursor.close();
        }

        // addAll copies references, so the backup list and the returned list share the same Music
        // objects; changing one track changes it in both.
        if (CooApplication.getInstance().backupMusicList != null) {
            CooApplication.getInstance().backupMusicList.clear();
            CooApplication.getInstance().backupMusicList.addAll(musics);
        } else {
            CooApplication.getInstance().backupMusicList = new ArrayList<>();
            CooApplication.getInstance().backupMusicList.addAll(musics);
        }
        return musics;
    }

    /**
     * <p>
     * 获取列表中的歌曲id
     * </p>
     */
    public List<Long> getPlaylistMusicIds(Context context, long playlistId) {
        if (context == null) {
            return null;
        }
        ArrayList<Long> list = new ArrayList<Long>();
        this.playlistId = playlistId;

        int expectedPlaylistSize = getPlaylistMusicCount(context, this.playlistId);

        membersCursor = queryPlaylistMembers(context, playlistId);

        //歌单数量不一致或播放顺序重复时,需要将新的歌单进行write操作.
        if (membersCursor != null) {
            boolean needRewrite = membersCursor.getCount() != expectedPlaylistSize;
            if (!needRewrite && membersCursor.moveToFirst()) {
                int playOrderIndex = membersCursor.getColumnIndexOrThrow(
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                int lastPlayOrder = -1;
                while (true) {
                    int playOrder = membersCursor.getInt(playOrderIndex);
                    if (playOrder == lastPlayOrder) {
                        needRewrite = true;
                        break;
                    }
                    if (!membersCursor.moveToNext()) {
                        break;
                    }
                    lastPlayOrder = playOrder;
                }
            }
            if (needRewrite) {
                // write new music list into database
                rewritePlaylist(context, playlistId, membersCursor);
                // clean old query and re-query the new music list
                if (membersCursor != null) membersCursor.close();
                membersCursor = queryPlaylistMembers(context, playlistId);
            }
        }

        Cursor cursor = membersCursor;
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    long id = membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.AUDIO_ID));

                    int duration = (int) membersCursor.getLong(membersCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.DURATION));

                    //过滤持续时间单位为毫秒
                    if (duration >= 10000) {
                        list.add(id);
                    }

                } while ((membersCursor.moveToNext()));
            }
        }
        if (membersCursor != null) {
            membersCursor.close();
            membersCursor = null;
        }
        return list;
    }



    /**
     * Returns tracks whose parent directory exactly equals folder and whose duration is strictly
     * below filterDuration seconds in ms. Example: with filterDuration 30 and folder
     * "/sdcard/Music", a 20000 ms track in "/sdcard/Music" is kept, while one in "/sdcard/Music/x"
     * is not. The whole audio table is scanned unsorted with no is_music filter. Returns null when
     * the resolver is null or the cursor is null or empty.
     */
    public ArrayList<Music> getShortMusicsInFolder(Context context, String folder) {
        int filterWhenSecond = CooApplication.getInstance().filterDuration;
        int filterWhenMillion = filterWhenSecond * 1000;//换成毫秒
        ArrayList<Music> list = null;

        if (context.getContentResolver() == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DATA},
                null,
                null,
                null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                int count = cursor.getCount();

                list = new ArrayList<Music>();
                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    File music = new File(cursor.getString(8));
                    String parent = music.getParent();
                    // Parent paths are compared by exact string equality, so tracks in subfolders
                    // are not included.
                    if (!parent.equals(folder)) {
                        continue;
                    }

                    Music music2 = new Music();
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String album = cursor.getString(3);
                    int duration = cursor.getInt(4);
                    int trackNumber = cursor.getInt(5);
                    long artistId = cursor.getInt(6);
                    long albumId = cursor.getLong(7);
                    String data = cursor.getString(8);
                    if (duration < filterWhenMillion) {
                        music2.setId(id);
                        music2.setArtistId(artistId);
                        music2.setAlbumId(albumId);
                        music2.setDuration(duration);
                        music2.setTitle(name);
                        music2.setArtist(artist);
                        // Here solderPath takes the raw DATA string and no folderPath is set,
                        // unlike cursorToMusics.
                        music2.setSolderPath(data);
                        music2.setAlbum(album);
                        music2.setData(data);
                        list.add(music2);
                    }


                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    /**
     * Passes playlistId to getGenreMusicIds, so the id is treated as a genre id. The result
     * follows the genre member order, and the nested loop adds every song whose id matches, so
     * costs grow with ids times songs. Returns null when there are no ids or songs is null.
     */
    public List<Music> filterByPlaylist(Context context, long playlistId, List<Music> songs) {
        List<Music> result = null;
        List<Integer> ids = getGenreMusicIds(context, playlistId);
        if (ids != null && ids.size() > 0 && songs != null) {
            result = new ArrayList<Music>(ids.size());
            for (Integer id : ids) {
                for (Music song : songs) {
                    if (song.getId() == id) {
                        result.add(song);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Concatenates getFolderMusics(path, true) for each path in order, skipping null results, then
     * sorts by the key_sort_track preference. Example: "duration DESC" selects
     * FolderFirstDurationComparator(true). A value matching no case, such as "album DESC", leaves
     * the folder-by-folder order unchanged.
     */
    public ArrayList<Music> getSortedMusics(Context context,List<String> paths) {
        ArrayList<Music> allMusics = new ArrayList<>();
        for (int i=0;i<paths.size();i++){
            ArrayList<Music> musics = getFolderMusics(context,paths.get(i),true);
            if (musics!=null){
                allMusics.addAll(musics);
            }
        }

        //歌曲排序
        String songSortOrder = (String) PreferenceUtils.getPreference(context,
                "key_sort_track", MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        switch (songSortOrder) {
            case MediaStore.Audio.Media.DEFAULT_SORT_ORDER:
                Collections.sort(allMusics, new MusicFieldComparator(0));
                break;
            case MediaStore.Audio.Media.DEFAULT_SORT_ORDER + " DESC":
                Collections.sort(allMusics, new TitleDescComparator(0));
                break;
            case MediaStore.Audio.Media.DURATION + " DESC":
                Collections.sort(allMusics, new FolderFirstDurationComparator(true));
                break;
            case MediaStore.Audio.Media.ARTIST:
                Collections.sort(allMusics, new MusicFieldComparator(1));
                break;
            case MediaStore.Audio.Media.ALBUM:
                Collections.sort(allMusics, new MusicFieldComparator(2));
                break;
        }
        return allMusics;
    }


    /**
     * Deletes the playlist row whose _id equals playlistId from the external playlists table.
     */
    public void removePlaylist(Context context, long playlistId) {
        context.getContentResolver().delete(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?",
                new String[]{String.valueOf(playlistId)});
    }

    /**
     * Uses getPlaylistMusicIds, so this check may rewrite the playlist as a side effect and
     * ignores members under 10000 ms; a shorter member returns false.
     */
    public boolean containsInPlaylist(Context context, long playlistId, long id) {
        List<Long> playlistMusicIds = getPlaylistMusicIds(context, playlistId);
        for (Long currentId : playlistMusicIds) {
            // currentId is unboxed here, so the comparison is numeric rather than a reference
            // comparison.
            if (currentId == id) {
                return true;
            }
        }
        return false;
    }




    /**
     * <p>
     * 删除歌曲
     * </p>
     */
    public int deleteMusic(Context context, String filePath) {
        if (context == null) {
            return 0;
        }
        int row = -1;
        if (SystemUiUtils.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
            row = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[]{filePath});
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return row;
    }


    /**
     * <p>
     * 将游标转换成专辑
     * </p>
     */
    public Album cursorToAlbum(Cursor cursor) {
        Album album = new Album();

        if (cursor != null && cursor.moveToFirst()) {
            String artist = cursor.getString(2);
            long id = cursor.getLong(0);
            String albumName = cursor.getString(1);
            long artistId = cursor.getLong(3);
            int albumSize = cursor.getInt(4);
            album = new Album(id, albumName, albumSize, null, artist, artistId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    /**
     * Returns every music track not in musics, marked with favourites from FavoriteStore. Example:
     * ids 4 and 7 build " _id not in (4,7)", which queryAudio appends after its base filter. A
     * null or empty list leaves the clause empty, so all music is returned. No sort order is
     * passed, and cursorToMusics also applies the filterDuration threshold.
     */
    public List<Music> getMusicsExcluding(Context context, List<Music> musics) {
        StringBuffer sortOrder = new StringBuffer();

        if (musics != null && musics.size() != 0) {
            // This buffer holds a WHERE fragment despite its name; it is passed as the selection,
            // not as a sort order.
            sortOrder.append(" _id not in ");
            sortOrder.append("(");
            for (int i = 0; i < musics.size(); i++) {
                sortOrder.append(String.valueOf(musics.get(i).getId()));
                if (i != musics.size() - 1) {
                    sortOrder.append(",");
                }

            }
            sortOrder.append(")");
        }
        FavoriteStore favoriteStore = new FavoriteStore(context);
        String favorites = favoriteStore.getFavoriteIds();
        Cursor cursor = queryAudio(context, sortOrder.toString(), null, null);
        ArrayList<Music> result = cursorToMusics(context,cursor,favorites);
        return result;
    }


    //将歌曲从歌单移除
    public boolean removeFromPlaylist(Context context, long audiId, long playlistId) {
        Logger.debug(MusicLibraryUtils.class.getSimpleName(), "##移除音乐id=" + audiId + " playlistId=" + playlistId);
        int result = 0;
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId);
        result = context.getContentResolver().delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=? and "
                        + MediaStore.Audio.Playlists.Members.PLAYLIST_ID + "=?",
                new String[]{String.valueOf(audiId), String.valueOf(playlistId)});
        return result > 0;
    }

    /**
     * Column order matches the positions cursorToAlbum reads; FIRST_YEAR at index 5 is projected
     * but not read there. A SecurityException or any other exception is logged and null is
     * returned.
     */
    public Cursor queryAlbums(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            if (context != null) {
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Audio.Albums._ID, // index 0
                                MediaStore.Audio.Albums.ALBUM,
                                MediaStore.Audio.Albums.ARTIST,
                                MediaStore.Audio.Media.ARTIST_ID,
                                MediaStore.Audio.Albums.NUMBER_OF_SONGS, // index 4
                                MediaStore.Audio.Albums.FIRST_YEAR // index 5
                        },
                        selection,
                        selectionArgs,
                        null);
            }
        } catch (SecurityException ex) {
            Logger.debug("MusicLibraryUtils", "--makeAlbumCursor=" + ex.getMessage());
        } catch (Exception e) {
            Logger.debug("MusicLibraryUtils", "--makeAlbumCursor=" + e.getMessage());
        }
        return cursor;
    }

    /**
     * <p>
     * 专辑列表
     * </p>
     */
    public List<Album> getAlbums(Context context) {
        ArrayList<Album> albums = new ArrayList<Album>();
        String songSortOrder = (String) PreferenceUtils.getPreference(context, "key_sort_album", sortOrder);
        // Action 2 tells getMusicsByType to sort by album.
        int action = 2;
        try {
            selectionBuilder.setLength(0);
            if (SystemUiUtils.isAndroid10()){
                String filter = MusicServiceConnector.buildDurationFilter(false);
                selectionBuilder.append(filter + "  AND is_music=1 ");
                List<Music> musics = getMusicsByType(context,action,songSortOrder);
                if (musics.size()==0){
                    return new ArrayList<Album>(0);
                }
                groupByAlbum(musics,albums);
            }else {
                // The same parenthesis trick as getArtists: the selection ends with ") group by (
                // album_id", so each row is one album with a count of its tracks.
                selectionBuilder.append(MusicServiceConnector.buildDurationFilter(false) + " AND duration > 0 and is_music=1 ) group by ( album_id ");
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Audio.Media.ALBUM_ID,
                                MediaStore.Audio.Media.ALBUM,
                                "count(" + MediaStore.Audio.Media.ALBUM_ID + ")",
                                MediaStore.Audio.Media.ARTIST},
                        selectionBuilder.toString(),
                        null,
                        songSortOrder);
                try {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Album album = new Album();

                            album.setId(cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                            album.setName(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                            album.setNum(cursor.getInt(cursor
                                    .getColumnIndex("count(" + MediaStore.Audio.Media.ALBUM_ID
                                            + ")")));

                            album.setArtist(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                            albums.add(album);
                        }
                    }
                } catch (Throwable e) {
                    Logger.debug("", "Error##" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debug("", "异常##" + e.getMessage());
        }
        return albums;

    }

    /**
     * Groups tracks into albums by runs of equal album id, the same way groupByArtist does. Each
     * album takes its name and artist id from the first track of its run. Example: album ids
     * [2,2,3] give album 2 with num 2 and album 3 with num 1.
     */
    private void groupByAlbum(List<Music> musics, ArrayList<Album> albums) {
        if (albums == null){
            return;
        }

        albums.clear();
        Album album = null;
        long albumId = -1;
        int count = 0;
        int size = musics.size();
        for (int i = 0; i < size; i++) {
            if (albumId!=musics.get(i).getAlbumId()){
                album = new Album();
                album.setId(musics.get(i).getAlbumId());
                album.setArtistId(musics.get(i).getArtistId());
                album.setName(musics.get(i).getAlbum());
                count = 0;
            }

            albumId = musics.get(i).getAlbumId();
            ++count;
            if (i == size - 1 || (i < size - 1 && musics.get(i).getAlbumId() != musics.get(i + 1).getAlbumId())) {
                if (album != null) {
                    album.setNum(count);
                    albums.add(album);
                }
            }
        }
    }

    /**
     * Returns a new list of songs with the given album id in input order; a null input gives an
     * empty list.
     */
    public List<Music> filterByAlbum(long albumId, List<Music> songs) {
        List<Music> result = new ArrayList<Music>();
        if (songs==null){
            return result;
        }
        for (Music song : songs) {
            if (albumId == song.getAlbumId()) {
                result.add(song);
            }
        }
        return result;
    }

    /**
     * 1 歌手，2专辑
     * @param context
     * @param action
     * @return
     */
    public static ArrayList<Music> getMusicsByType(Context context,int action ,String sortOder) {
        if (context == null) {
            return new ArrayList<Music>();
        }
        Cursor returnCursor = null;
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media.TITLE + " != ''");
        selection.append(" AND is_music = 1");
        selection.append(MusicServiceConnector.buildDurationFilter(true));
        Logger.debug("", "##songSortOrder = " + sortOder);
        // The "artist DESC" default is replaced in every branch below.
        String currentSortOrder = "artist DESC";
        if (action == 1){
            if (sortOder.equals("artist DESC")){
                currentSortOrder ="artist DESC";
            }else {
                currentSortOrder = "artist";
            }
        }else {
            if (sortOder.equals("album DESC")){
                currentSortOrder = "album DESC";
            }else {
                currentSortOrder = "album";
            }
        }
        try {
            returnCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    musicColumns,
                    selection.toString(),
                    null,
                    currentSortOrder);
        } catch (Throwable e) {
            Logger.debug("","Error##" + e.getMessage());
        }
        ArrayList<Music> musics = new ArrayList<Music>();
        Music music = null;
        if (returnCursor == null) {
            return musics;
        }
        if (returnCursor != null && returnCursor.moveToFirst()) {
            try {
                do {
                    music = new Music(
                            returnCursor.getLong(0),
                            returnCursor.getLong(1),
                            returnCursor.getLong(2),
                            returnCursor.getString(3),
                            returnCursor.getString(4),
                            returnCursor.getString(5),
                            returnCursor.getString(6),
                            returnCursor.getInt(7));
                    musics.add(music);
                } while (returnCursor.moveToNext());
            } catch (Throwable e) {
                Logger.debug("","Error##" + e.getMessage());
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        } else {
            returnCursor.close();
        }

        return musics;
    }


    /**
     * Scans every row passing buildDurationFilter(false) and keeps those whose parent directory
     * equals folderName and whose duration exceeds the threshold. needFilter false sets the
     * threshold to 0, which keeps any positive duration. Returns null when permission is missing,
     * context or resolver is null, or any exception is thrown. Returns an empty list when no row
     * is in the folder.
     */
    public ArrayList<Music> getFolderMusics(Context context, String folderName, boolean needFilter) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int filterWhenSecond = 0;
        int filterWhenMillion = 0;
        ArrayList<Music> list = null;

        try {

            if (needFilter) {
                filterWhenSecond = CooApplication.getInstance().filterDuration;
                //秒转毫秒
                filterWhenMillion = filterWhenSecond * 1000;
            }


            if (context.getContentResolver() == null) {
                return null;
            }
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.DATA},
                    MusicServiceConnector.buildDurationFilter(false),
                    null,
                    null);
            try {
                if (cursor != null) {
                    int count = cursor.getCount();

                    list = new ArrayList<Music>();
                    for (int i = 0; i < count; i++) {
                        // The loop is bounded by getCount and advances once per pass, so each row
                        // is visited once.
                        cursor.moveToNext();
                        File music = new File(cursor.getString(8));
                        String parent = music.getParent();
                        if (!parent.equals(folderName)) {
                            continue;
                        }

                        Music music2 = new Music();
                        long id = cursor.getLong(0);
                        String name = cursor.getString(1);
                        String artist = cursor.getString(2);
                        String album = cursor.getString(3);
                        int duration = cursor.getInt(4);
                        int trackNumber = cursor.getInt(5);
                        long artistId = cursor.getLong(6);
                        long albumId = cursor.getLong(7);
                        String data = cursor.getString(8);
                        if (duration > filterWhenMillion) {
                            music2.setId(id);
                            music2.setArtistId(artistId);
                            music2.setAlbumId(albumId);
                            music2.setDuration(duration);
                            music2.setTitle(name);
                            music2.setArtist(artist);
                            music2.setSolderPath(data);
                            music2.setAlbum(album);
                            music2.setData(data);
                            list.add(music2);
                        }
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }




    /**
     * Returns the id of a newly inserted playlist, or -1 when the name is null or empty, when a
     * playlist with that name already exists, or when anything throws. It does not return the id
     * of an existing playlist.
     */
    public static long getOrCreatePlaylist(Context context,String playlistName){
        try {
            long returnId = -1;
            if (playlistName != null && playlistName.length() > 0) {
                ContentResolver resolver = context.getContentResolver();
                String[] projection = new String[]{
                        MediaStore.Audio.PlaylistsColumns.NAME};
                String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
                Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        projection, selection, new String[]{playlistName}, null);
                int existing = cursor.getCount();
                cursor.close();
                if (existing <= 0) {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);

                    Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            values);
                    // The new id is parsed from the inserted row's URI, for example
                    // ".../playlists/42" gives 42; a null URI throws and is caught as -1.
                    returnId = Long.parseLong(uri.getLastPathSegment());
                }
            }
            return returnId;
        }catch (Exception e){
            return -1;
        }
    }



    //将歌曲添加到歌单
    public boolean addToPlaylist(Context context, long audiId, long playlistId) {
        Uri uri;
        if (playlistId <0){
            return false;
        }else {
            uri = MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audiId);
            values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, audiId);
            return context.getContentResolver().insert(uri, values) != null;
        }



    }


    /**
     * For each id, it removes existing entries and adds one again, counting -1 per successful
     * removal and +1 per successful add. Example: an id already present nets 0 and a new id nets
     * +1, so the result is the number of newly added ids when every call succeeds. A null list
     * returns 0.
     */
    public int updatePlaylistMembers(Context context, long playlistId,List<Long> ids){
        if (ids==null){
            return 0;
        }
        int total = 0;
        int current = 0;
        for (long id :ids){
            if (removeFromPlaylist(context,id,playlistId)){
                current--;
            }
            if (addToPlaylist(context,id,playlistId)){
                current++;
            }
        }
        total = current;
        return total;
    }


    /**
     * Builds one batch that deletes all members of the playlist, then inserts a row for each
     * cursor row, with play order equal to the cursor position (0 to n-1) and its AUDIO_ID.
     * Example: 250 rows give one delete and 250 inserts, with yield allowed at positions 99 and
     * 199. Repeated audio ids stay repeated but get distinct orders, and batch failures are
     * swallowed.
     */
    private void rewritePlaylist(Context context, long playlistId, Cursor cursor) {
        final int foundAudioId = cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Playlists.Members.AUDIO_ID);
        final Uri playlistUriForRewrite = MediaStore.Audio.Playlists.Members.getContentUri(volumeName,
                playlistId);
        ArrayList<ContentProviderOperation> archive = new ArrayList<ContentProviderOperation>();
        archive.add(ContentProviderOperation.newDelete(playlistUriForRewrite).build());
        // Moves the caller's cursor to its end, so callers query again afterwards instead of
        // reusing it.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(playlistUriForRewrite)
                        .withValue(MediaStore.Audio.Playlists.Members.PLAY_ORDER, cursor.getPosition())
                        .withValue(MediaStore.Audio.Playlists.Members.AUDIO_ID, cursor.getLong(foundAudioId));

                if ((cursor.getPosition() + 1) % 100 == 0)
                    builder.withYieldAllowed(true);
                archive.add(builder.build());
            } while ((cursor.moveToNext()));
        }
        try {
            context.getContentResolver().applyBatch(MediaStore.AUTHORITY, archive);
        } catch (RemoteException | OperationApplicationException ex) {
        }
    }


    /**
     * Raw count of member rows with no filter, used as the expected size in the play-order check;
     * 0 when the cursor is null.
     */
    public int getPlaylistMusicCount(Context context, long playlistId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId),
                    new String[]{
                            MediaStore.Audio.Playlists.Members.AUDIO_ID},
                    null,
                    null,
                    MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns all members of one playlist in play_order, since the selection builder stays empty.
     * PLAY_ORDER is projected for the duplicate check and AUDIO_ID for rewritePlaylist; the other
     * columns feed getPlaylistMusics.
     */
    public final Cursor queryPlaylistMembers(Context context, Long playlistId) {
        StringBuilder selection = new StringBuilder();
        return context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri(volumeName, playlistId),
                new String[]{
                        MediaStore.Audio.Playlists.Members._ID, // playlist member
                        // index
                        MediaStore.Audio.Playlists.Members.AUDIO_ID, // index 1
                        MediaStore.Audio.Playlists.Members.TITLE, // index 2
                        MediaStore.Audio.Playlists.Members.ARTIST, // index 3
                        MediaStore.Audio.Playlists.Members.ALBUM_ID, // index 4
                        MediaStore.Audio.Playlists.Members.ARTIST_ID, // index 5
                        MediaStore.Audio.Playlists.Members.ALBUM,
                        MediaStore.Audio.Playlists.Members.DURATION,
                        MediaStore.Audio.Playlists.Members.DATA,
                        MediaStore.Audio.Playlists.Members.TRACK,
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER
                },
                selection.toString(),
                null,
                MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
    }


    /**
     * Updates only the MediaStore row with this _id; no file is written here.
     */
    public void updateMusicTags(Context context, long id, String title, String album, String artist) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        context.getContentResolver().update(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values,
                MediaStore.Audio.Media._ID + "=?",
                new String[]{
                        String.valueOf(id)
                });
    }

    /**
     * Case-insensitive substring search over title, artist and album, using the default locale's
     * toLowerCase. Tracks missing any of those three fields are skipped. Example: "bea" matches a
     * title "Beat It". Empty input or a null list gives an empty result.
     */
    public List<Music> searchMusics(String input,List<Music> musicList) {
        List<Music> result = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return result;
        }
        String search = input.toLowerCase();
        Music song;
        try {
            if (musicList == null) {

            } else {
                for (int i = 0; i < musicList.size(); i++) {
                    song = musicList.get(i);
                    if (song.getTitle()==null||song.getArtist()==null||song.getAlbum()==null){
                        continue;
                    }
                    else {
                        if ((song.getTitle().toLowerCase()!=null&&song.getTitle().toLowerCase().contains(search)) ||
                                (song.getArtist().toLowerCase()!=null&&song.getArtist().toLowerCase().contains(search)) ||
                                (song.getAlbum().toLowerCase()!=null&&song.getAlbum().toLowerCase().contains(search))) {
                            result.add(song);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
        Logger.debug("", "##getSearchSize = " + result.size());

        return result;
    }



    /**
     * Fetches one track by _id and fills its folder path and solderPath from its data path.
     * Returns null when context is null, id is not positive, no row matches, or an exception is
     * thrown, including from a null cursor.
     */
    public Music getMusic(Context context,int id){
        if (context==null){
            return null;
        }
        if (id>0){
            Music music = null;
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ALBUM},
                    MediaStore.Audio.Media._ID + " = ?",
                    new String[]{String.valueOf(id)},
                    null);
            try {
                if (cursor.moveToNext()){
                    music = new Music();
                    File musicFile = null;
                    music.setId(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID)));
                    music.setDuration(cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    music.setAlbumId(cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                    music.setTitle(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE)));

                    music.setData(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA)));

                    music.setArtist(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST)));

                    music.setArtistId(cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                    music.album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    if (music.getData() != null) {
                        musicFile = new File(music.getData());
                    } else {
                        musicFile = null;
                    }
                    if (musicFile != null && musicFile.getParentFile() != null) {
                        music.setFolderPath(musicFile.getParentFile().getAbsolutePath());
                    }
                    if (musicFile != null) {
                        music.setSolderPath(musicFile.getAbsolutePath());
                    }
                }
            }catch (Exception e){
                return null;
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return music;
        }
        return null;
    }
}
