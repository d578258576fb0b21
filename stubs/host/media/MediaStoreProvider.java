// Stand-in for the system media store (authority "media") where the host has none (Robolectric):
// an in-memory SQLite database filled from the files under a folder, answering the queries the app
// makes: audio (WAV, MP3: media, albums, artists, playlists and their members, genre members), video
// (MP4: Video.Media rows with _id, _data, title, _size, date_modified, duration, width, height),
// images (PNG, JPG: Images.Media rows with _data, bucket_id, bucket_display_name, date_added,
// datetaken; a bucket is the picture's folder) and the file table ("external/file": every file with
// _id, _data, _display_name, mime_type, _size, dates; queried by _data for .lrc files, deletes by
// _data). Duration, title, artist and album are read from the audio files themselves (WAV RIFF
// header and LIST/INFO chunk; MP3 first frame header and ID3v1 tag), duration and frame size from
// the MP4 boxes (mvhd, tkhd). The start command and the tests register it; the app's manifest does
// not.
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    /** The folder scanned when the provider is created; the system property mediastore.root otherwise. */
    public static File rootDir;

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5,
            PLAYLISTS = 6, PLAYLIST_ID = 7, MEMBERS = 8, GENRE_MEMBERS = 9, VIDEO = 10, VIDEO_ID = 11, FILES = 12, IMAGES = 13;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/images/media", IMAGES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, title_key TEXT, artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT,"
                + " album_key TEXT, album_id INTEGER, duration INTEGER, track INTEGER, year INTEGER,"
                + " is_music INTEGER, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER)");
        db.execSQL("CREATE TABLE other_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        db.execSQL("CREATE VIEW files AS SELECT _id, _data, _display_name, mime_type, _size, date_added, date_modified"
                + " FROM audio UNION ALL SELECT _id, _data, _display_name, mime_type, _size, date_added, date_modified"
                + " FROM video UNION ALL SELECT _id, _data, _display_name, mime_type, _size, date_added, date_modified"
                + " FROM images UNION ALL SELECT * FROM other_files");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE TABLE genre_members (genre_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear, NULL AS album_art"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order,"
                + " a._data, a._display_name, a.title, a.title_key, a.artist, a.artist_id, a.album, a.album_id,"
                + " a.duration, a.track, a.year, a.is_music, a.mime_type, a._size, a.date_added, a.date_modified"
                + " FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
        db.execSQL("CREATE VIEW genre_audio AS SELECT g.genre_id, g.audio_id, a.* FROM genre_members g"
                + " JOIN audio a ON a._id = g.audio_id");
        File root = rootDir != null ? rootDir
                : System.getProperty("mediastore.root") != null ? new File(System.getProperty("mediastore.root")) : null;
        if (root != null) {
            scan(root);
        }
        return true;
    }

    /** Adds every file under dir (and its sub-folders): audio files to the audio table, MP4 files to the video table, PNG and JPG files to the images table, the rest to the other files. */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".wav") || name.endsWith(".mp3")) {
                    addFile(file);
                } else if (name.endsWith(".mp4")) {
                    addVideo(file);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_data", file.getAbsolutePath());
                    values.put("_display_name", file.getName());
                    values.put("_size", file.length());
                    values.put("date_added", file.lastModified() / 1000);
                    values.put("date_modified", file.lastModified() / 1000);
                    boolean image = name.endsWith(".png") || name.endsWith(".jpg");
                    if (image) {
                        values.put("mime_type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                        values.put("datetaken", file.lastModified());
                        values.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                        values.put("bucket_display_name", dir.getName());
                    }
                    db.insert(image ? "images" : "other_files", null, values);
                }
            }
        }
    }

    private void addFile(File file) {
        Map<String, String> tags = new HashMap<>();
        long duration;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            duration = file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ? readWav(in, tags) : readMp3(in, tags);
        } catch (IOException e) {
            return;
        }
        if (duration < 0) {
            return;
        }
        String displayName = file.getName();
        String title = tags.containsKey("title") ? tags.get("title") : displayName.substring(0, displayName.lastIndexOf('.'));
        String artist = tags.containsKey("artist") ? tags.get("artist") : "<unknown>";
        String album = tags.containsKey("album") ? tags.get("album") : file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", displayName);
        values.put("title", title);
        values.put("title_key", title.toLowerCase(Locale.ROOT));
        values.put("artist", artist);
        values.put("artist_key", artist.toLowerCase(Locale.ROOT));
        values.put("artist_id", idOf("artist", artist));
        values.put("album", album);
        values.put("album_key", album.toLowerCase(Locale.ROOT));
        values.put("album_id", idOf("album", album));
        values.put("duration", duration);
        values.put("track", 0);
        values.put("year", 0);
        values.put("is_music", 1);
        values.put("mime_type", displayName.toLowerCase(Locale.ROOT).endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        db.insert("audio", null, values);
    }

    private void addVideo(File file) {
        long[] info = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), info);
        } catch (IOException e) {
            return;
        }
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("mime_type", "video/mp4");
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("duration", info[0]);
        values.put("width", info[1]);
        values.put("height", info[2]);
        db.insert("video", null, values);
    }

    /** The id of an artist or album name: the one already given to that name, else the next free one. */
    private long idOf(String column, String name) {
        try (Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?", new String[]{name})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Duration in ms from the RIFF header; title/artist/album from the LIST INFO chunk. */
    private static long readWav(RandomAccessFile in, Map<String, String> tags) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            return -1;
        }
        long byteRate = 0, dataSize = 0;
        while (in.getFilePointer() + 8 <= in.length()) {
            String id = readId(in);
            long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            long next = in.getFilePointer() + size + (size & 1);
            if (id.equals("fmt ")) {
                in.skipBytes(8);
                byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            } else if (id.equals("data")) {
                dataSize = size;
            } else if (id.equals("LIST") && readId(in).equals("INFO")) {
                while (in.getFilePointer() + 8 <= next) {
                    String key = readId(in);
                    int length = Integer.reverseBytes(in.readInt());
                    byte[] text = new byte[length];
                    in.readFully(text);
                    if ((length & 1) == 1) in.skipBytes(1);
                    String value = new String(text, StandardCharsets.UTF_8).replace("\0", "").trim();
                    String tag = key.equals("INAM") ? "title" : key.equals("IART") ? "artist" : key.equals("IPRD") ? "album" : null;
                    if (tag != null && !value.isEmpty()) tags.put(tag, value);
                }
            }
            in.seek(next);
        }
        return byteRate > 0 ? dataSize * 1000 / byteRate : -1;
    }

    private static final int[] MP3_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    /** Duration in ms from the first MPEG-1 layer III frame's bitrate (constant bitrate); tags from ID3v1. */
    private static long readMp3(RandomAccessFile in, Map<String, String> tags) throws IOException {
        long start = 0, end = in.length();
        byte[] b = new byte[10];
        in.readFully(b);
        if (b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            start = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        if (end >= 128) {
            byte[] tag = new byte[128];
            in.seek(end - 128);
            in.readFully(tag);
            if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                end -= 128;
                putText(tags, "title", tag, 3);
                putText(tags, "artist", tag, 33);
                putText(tags, "album", tag, 63);
            }
        }
        in.seek(start);
        while (in.getFilePointer() + 4 <= end) {
            int h = in.readInt();
            if ((h & 0xFFE00000) == 0xFFE00000) {
                int kbps = MP3_BITRATES[(h >> 12) & 0xF];
                return kbps > 0 ? (end - in.getFilePointer() + 4) * 8 / kbps : -1;
            }
            in.seek(in.getFilePointer() - 3);
        }
        return -1;
    }

    /** Walks the MP4 boxes in [start, end): mvhd gives the duration in ms, the first video tkhd the size. */
    private static void readBoxes(RandomAccessFile in, long start, long end, long[] info) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = Integer.toUnsignedLong(in.readInt());
            String box = readId(in);
            if (size < 8) {
                return;
            }
            if (box.equals("moov") || box.equals("trak")) {
                readBoxes(in, pos + 8, pos + size, info);
            } else if (box.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = Integer.toUnsignedLong(in.readInt());
                long duration = version == 1 ? in.readLong() : Integer.toUnsignedLong(in.readInt());
                info[0] = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if (box.equals("tkhd") && info[1] == 0) {
                in.seek(pos + size - 8);
                info[1] = in.readInt() >>> 16;
                info[2] = in.readInt() >>> 16;
            }
            pos += size;
        }
    }

    private static void putText(Map<String, String> tags, String key, byte[] tag, int offset) {
        String value = new String(tag, offset, 30, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
        if (!value.isEmpty()) tags.put(key, value);
    }

    private static String readId(RandomAccessFile in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    /** The table or view a uri reads, with the row filter its path gives and that filter's value. */
    private String[] target(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO: return new String[]{"audio", null, null};
            case AUDIO_ID: return new String[]{"audio", "_id = ?", uri.getLastPathSegment()};
            case ALBUMS: return new String[]{"albums", null, null};
            case ALBUM_ID: return new String[]{"albums", "_id = ?", uri.getLastPathSegment()};
            case ARTISTS: return new String[]{"artists", null, null};
            case PLAYLISTS: return new String[]{"playlists", null, null};
            case PLAYLIST_ID: return new String[]{"playlists", "_id = ?", uri.getLastPathSegment()};
            case MEMBERS: return new String[]{"members", "playlist_id = ?", uri.getPathSegments().get(3)};
            case GENRE_MEMBERS: return new String[]{"genre_audio", "genre_id = ?", uri.getPathSegments().get(3)};
            case VIDEO: return new String[]{"video", null, null};
            case VIDEO_ID: return new String[]{"video", "_id = ?", uri.getLastPathSegment()};
            case FILES: return new String[]{"files", null, null};
            case IMAGES: return new String[]{"images", null, null};
            default: throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target[0]);
        if (target[1] != null) {
            builder.appendWhere(target[1]);
        }
        // The builder wraps the selection in parentheses, as the platform's does.
        return builder.query(db, projection, selection, args(target[2], selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        long id;
        if (match == PLAYLISTS) {
            id = db.insert("playlists", null, values);
        } else if (match == MEMBERS) {
            ContentValues row = new ContentValues();
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            row.put("audio_id", values.getAsLong("audio_id"));
            row.put("play_order", values.getAsLong("play_order"));
            id = db.insert("playlist_members", null, row);
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == FILES) {
            // The file table is a view over the three tables: the row goes from whichever holds it.
            return db.delete("audio", selection, selectionArgs) + db.delete("video", selection, selectionArgs)
                    + db.delete("other_files", selection, selectionArgs);
        }
        String[] target = target(uri);
        String table = target[0].equals("members") ? "playlist_members" : target[0];
        return db.delete(table, where(target[1], selection), args(target[2], selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        String table = target[0].equals("members") ? "playlist_members" : target[0];
        return db.update(table, values, where(target[1], selection), args(target[2], selectionArgs));
    }

    private static String where(String pathFilter, String selection) {
        if (pathFilter == null) return selection;
        return selection == null || selection.isEmpty() ? pathFilter : pathFilter + " AND (" + selection + ")";
    }

    /** The path filter's value, then the selection's. */
    private static String[] args(String pathArg, String[] selectionArgs) {
        if (pathArg == null) return selectionArgs;
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = pathArg;
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** No album art is stored: readers get FileNotFoundException, as for an album without art. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No album art: " + uri);
    }
}
