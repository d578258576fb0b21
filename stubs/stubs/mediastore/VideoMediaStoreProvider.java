// Stand-in for the system media store (authority "media") where the host has none (Robolectric),
// for the video part: an in-memory SQLite table filled from the MP4 files under a folder, answering
// the queries the video code makes (Video.Media rows with _id, _data, title, _size, date_modified,
// duration, width, height; deletes on Files "external" by _data). Duration and frame size are read
// from the files' own MP4 boxes (mvhd, tkhd). The start command and the tests register it; the
// app's manifest does not. (The audio part has its own stand-in for the audio tables.)
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

public class VideoMediaStoreProvider extends ContentProvider {
    /** The folder scanned when the provider is created; the system property mediastore.root otherwise. */
    public static File rootDir;

    private static final int VIDEO = 1, VIDEO_ID = 2, FILES = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "*/file", FILES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER)");
        File root = rootDir != null ? rootDir
                : System.getProperty("mediastore.root") != null ? new File(System.getProperty("mediastore.root")) : null;
        if (root != null) {
            scan(root);
        }
        return true;
    }

    /** Adds every MP4 file under dir (and its sub-folders) to the video table. */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                addFile(file);
            }
        }
    }

    private void addFile(File file) {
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

    /** Walks the boxes in [start, end): mvhd gives the duration in ms, the first video tkhd the size. */
    private static void readBoxes(RandomAccessFile in, long start, long end, long[] info) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = Integer.toUnsignedLong(in.readInt());
            byte[] type = new byte[4];
            in.readFully(type);
            String box = new String(type, "US-ASCII");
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
                int version = in.readUnsignedByte();
                in.seek(pos + size - 8);
                info[1] = in.readInt() >>> 16;
                info[2] = in.readInt() >>> 16;
            }
            pos += size;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == VIDEO_ID) {
            return db.query("video", projection, "_id = " + ContentUris.parseId(uri), null, null, null, sortOrder);
        }
        if (match != VIDEO && match != FILES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("video", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == VIDEO_ID) {
            return db.delete("video", "_id = " + ContentUris.parseId(uri), null);
        }
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
