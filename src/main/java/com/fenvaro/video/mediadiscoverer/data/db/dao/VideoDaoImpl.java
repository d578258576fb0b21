/*
 * Reads and writes the video table of a RoomDatabase as Record objects. Writes go through helper
 * adapters and shared statements built once in the constructor, and each call runs in its own
 * transaction. Reads build a RoomSQLiteQuery, walk the Cursor and map each row to a Record. The
 * two observe methods hand a caller's query to ComputableLiveData subclasses, which rerun it when
 * the video table changes and map rows through readVideo. Those helpers reach back through the
 * package-private database field and readVideo, so they use the same database as this instance.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Record;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoDaoImpl implements VideoDataSource {

    /**
     * Package-private so VideoQueryLiveData and VideoSearchLiveData can run queries and register
     * table observers on the same database this instance writes to.
     */
    final RoomDatabase database;

    /**
     * Reused for every insert. Its SQL is INSERT OR REPLACE, so inserting a Record that conflicts
     * with an existing row replaces that row.
     */
    private final EntityInsertionAdapter<Record> insertAdapter;
    /**
     * The delete adapter matches on video_id alone. The update adapter rewrites all twenty columns
     * of the row whose video_id equals the Record's id.
     */
    private final EntityDeletionOrUpdateAdapter<Record> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Record> updateAdapter;
    /**
     * Compiled statement for updateTitleAndPath. It is released after each use so later calls can
     * reuse the same compiled statement instead of creating another.
     */
    private final SharedSQLiteStatement titlePathUpdate;
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Each helper receives this instance and the same database. They are created once here and
     * reused by every later call rather than rebuilt for each operation.
     */
    public VideoDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new VideoInsertAdapter(this, database);
        deleteAdapter = new VideoDeleteAdapter(this, database);
        updateAdapter = new VideoUpdateAdapter(this, database);
        titlePathUpdate = new VideoTitlePathUpdate(this, database);
        deleteByIdStatement = new VideoDeleteByIdStatement(this, database);
    }

    /**
     * Issues one UPDATE per Record and matches rows by getId(). A Record whose id matches no row
     * changes nothing and raises no error. The count of changed rows that handleMultiple returns
     * is discarded. An empty array still opens and commits a transaction.
     */
    @Override
    public void update(Record... owners) {
        // The write runs between beginTransaction() and endTransaction(). endTransaction() sits in finally, so it runs even when
        // handleMultiple throws, and setTransactionSuccessful() is reached only if every row was written without an
        // exception.
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(owners);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the row id reported for the inserted row. For a Record with id 0, the nullif in the
     * SQL binds NULL for video_id, so the returned rowid comes from the database rather than from
     * the Record. For id 42, the row is written with 42 and replaces any row it conflicts with.
     */
    @Override
    public long insert(Record username) {
        long _rowId;
        database.beginTransaction();
        try {
            // _rowId is returned only after insertAndReturnId, setTransactionSuccessful and endTransaction all complete. Any exception propagates and
            // nothing is returned.
            _rowId = insertAdapter.insertAndReturnId(username);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _rowId;
    }

    /**
     * Each call builds a new VideoQueryLiveData. The query does not run here; it runs later, when
     * the LiveData is observed and computes. Rows are mapped with readVideo, so the query may
     * select only some columns.
     */
    @Override
    public LiveData<List<Record>> observeQueryResults(SupportSQLiteQuery query) {
        return new VideoQueryLiveData(this, query).getLiveData();
    }

    /**
     * Removes the row for each Record's id; no other field of the Record is used.
     */
    @Override
    public void delete(Record... owners) {
        database.beginTransaction();
        try {
            // Same bracket as update: every Record in the array is deleted within one beginTransaction()/endTransaction()
            // pair.
            deleteAdapter.handleMultiple(owners);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Ids that match no row are skipped without error. A duplicate in the collection issues a
     * second DELETE, which removes nothing.
     */
    @Override
    public void delete(Collection<Record> owners) {
        database.beginTransaction();
        try {
            // Collection form of delete. An empty collection deletes nothing, but beginTransaction(), setTransactionSuccessful() and endTransaction()
            // still run.
            deleteAdapter.handleMultiple(owners);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * List form of update, with the same per-Record UPDATE keyed by id. If any element fails, the
     * changes for earlier elements are rolled back as well, because setTransactionSuccessful is
     * never reached.
     */
    @Override
    public void update(List<Record> owners) {
        database.beginTransaction();
        try {
            // The whole list shares one beginTransaction()/endTransaction() pair rather than one pair per Record.
            updateAdapter.handleMultiple(owners);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Changes only video_title and video_path of the row whose video_id equals owner and leaves
     * the other eighteen columns as they are. For example, updateTitleAndPath(7, "Clip", null)
     * sets row 7's title to Clip and its path to NULL. An id with no row changes nothing.
     */
    @Override
    public void updateTitleAndPath(long owner, String title, String path) {
        // The shared statement is taken before beginTransaction() and handed back with release in finally, after
        // endTransaction(), so it is returned on every path, including failures.
        final SupportSQLiteStatement stmt = titlePathUpdate.acquire();
        // Binding and execution happen inside the transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and the update is rolled back.
        database.beginTransaction();
        try {
            // A null title or path is bound as SQL NULL, so passing null clears that column rather
            // than keeping its old value.
            if (title == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, title);
            }
            if (path == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, path);
            }
            // Position 3 is the WHERE video_id placeholder, which follows the two SET values.
            stmt.bindLong(3, owner);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            titlePathUpdate.release(stmt);
        }
    }

    /**
     * Loads every row whose folder_id equals the argument and reads all twenty columns. For folder
     * 3, it binds 3 at position 1 and returns one Record per matching row, or an empty list when
     * no row matches.
     */
    @Override
    public List<Record> getVideosByFolder(long folder) {
        final String _sql = "SELECT * FROM video WHERE folder_id = ?";
        // Pooled query with one argument slot, matching the single ? in the SQL. It goes back to
        // the pool in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, folder);

        // Reads run outside the beginTransaction()/setTransactionSuccessful()/endTransaction() bracket that the write methods use.
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws when a column is absent, so this method depends on the
            // table having every column named below. Renaming one of these columns in the table
            // makes the method fail at this point.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
            final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
            final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("date_modified");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfLastWatchTime = _cursor.getColumnIndexOrThrow("video_last_watch_time");
            final int _cursorIndexOfLastWatchProgress = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("video_width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("video_height");
            final int _cursorIndexOfAudioTrack = _cursor.getColumnIndexOrThrow("audio_track");
            final int _cursorIndexOfAudioTrackIndex = _cursor.getColumnIndexOrThrow("video_audio_track_index");
            final int _cursorIndexOfThumbnailErrorCount = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
            final int _cursorIndexOfPlayCount = _cursor.getColumnIndexOrThrow("video_play_count");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("video_title");
            final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("video_thumbnail");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("video_path");
            final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
            final int _cursorIndexOfPrivatePath = _cursor.getColumnIndexOrThrow("video_private_path");
            final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("video_is_private");
            final int _cursorIndexOfRecycleBinPath = _cursor.getColumnIndexOrThrow("recycle_bin_path");

            // Sized from getCount so the list does not grow while rows are added; zero rows give
            // an empty list.
            final List<Record> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                final long _tmpVideoSize;
                _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                final long _tmpVideoDuration;
                _tmpVideoDuration = _cursor.getLong(_cursorIndexOfVideoDuration);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpFolderPath;
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                final Record _item;
                // The constructor takes the nine values read above. The remaining eleven columns
                // are copied in through setters below.
                _item = new Record(_tmpVideoSize, _tmpDateModified, _tmpVideoDuration, _tmpWidth, _tmpHeight, _tmpTitle, _tmpThumbnail, _tmpPath, _tmpFolderPath);
                final long _tmpId;
                // video_id does not pass through the constructor; it is applied afterwards with
                // setId.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpFolderId;
                _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
                _item.setFolderId(_tmpFolderId);
                final long _tmpLastWatchTime;
                _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
                _item.setLastWatchTime(_tmpLastWatchTime);
                final int _tmpLastWatchProgress;
                _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
                _item.setLastWatchProgress(_tmpLastWatchProgress);
                final int _tmpAudioTrack;
                _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
                _item.setAudioTrack(_tmpAudioTrack);
                final int _tmpAudioTrackIndex;
                _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
                _item.setAudioTrackIndex(_tmpAudioTrackIndex);
                final int _tmpThumbnailErrorCount;
                _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
                _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
                final int _tmpPlayCount;
                _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                _item.setPlayCount(_tmpPlayCount);
                final String _tmpPrivatePath;
                _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                _item.setPrivatePath(_tmpPrivatePath);
                final boolean _tmpIsPrivate;
                final int _tmpIsPrivateInt;
                _tmpIsPrivateInt = _cursor.getInt(_cursorIndexOfIsPrivate);
                // The flag is stored as an integer: 0 reads as false, and any other value, such as
                // 1 or 2, reads as true.
                _tmpIsPrivate = _tmpIsPrivateInt != 0;
                _item.setPrivate(_tmpIsPrivate);
                final String _tmpRecycleBinPath;
                _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.setRecycleBinPath(_tmpRecycleBinPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both run on a normal return and when an exception is thrown: the cursor is closed
            // and the pooled query goes back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same row mapping as getVideosByFolder, but with no WHERE clause and no arguments,
     * so every row of the video table is loaded into memory at once.
     */
    @Override
    public List<Record> getAllVideos() {
        final String _sql = "SELECT * FROM video";
        // The argument count is 0 because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
            final int _cursorIndexOfVideoSize = _cursor.getColumnIndexOrThrow("video_size");
            final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("date_modified");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfLastWatchTime = _cursor.getColumnIndexOrThrow("video_last_watch_time");
            final int _cursorIndexOfLastWatchProgress = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("video_width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("video_height");
            final int _cursorIndexOfAudioTrack = _cursor.getColumnIndexOrThrow("audio_track");
            final int _cursorIndexOfAudioTrackIndex = _cursor.getColumnIndexOrThrow("video_audio_track_index");
            final int _cursorIndexOfThumbnailErrorCount = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
            final int _cursorIndexOfPlayCount = _cursor.getColumnIndexOrThrow("video_play_count");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("video_title");
            final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("video_thumbnail");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("video_path");
            final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
            final int _cursorIndexOfPrivatePath = _cursor.getColumnIndexOrThrow("video_private_path");
            final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("video_is_private");
            final int _cursorIndexOfRecycleBinPath = _cursor.getColumnIndexOrThrow("recycle_bin_path");

            final List<Record> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpVideoSize;
                _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
                final long _tmpDateModified;
                _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                final long _tmpVideoDuration;
                _tmpVideoDuration = _cursor.getLong(_cursorIndexOfVideoDuration);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpThumbnail;
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpFolderPath;
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
                final Record _item;
                _item = new Record(_tmpVideoSize, _tmpDateModified, _tmpVideoDuration, _tmpWidth, _tmpHeight, _tmpTitle, _tmpThumbnail, _tmpPath, _tmpFolderPath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpFolderId;
                _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
                _item.setFolderId(_tmpFolderId);
                final long _tmpLastWatchTime;
                _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
                _item.setLastWatchTime(_tmpLastWatchTime);
                final int _tmpLastWatchProgress;
                _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
                _item.setLastWatchProgress(_tmpLastWatchProgress);
                final int _tmpAudioTrack;
                _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
                _item.setAudioTrack(_tmpAudioTrack);
                final int _tmpAudioTrackIndex;
                _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
                _item.setAudioTrackIndex(_tmpAudioTrackIndex);
                final int _tmpThumbnailErrorCount;
                _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
                _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
                final int _tmpPlayCount;
                _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                _item.setPlayCount(_tmpPlayCount);
                final String _tmpPrivatePath;
                _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
                _item.setPrivatePath(_tmpPrivatePath);
                final boolean _tmpIsPrivate;
                final int _tmpIsPrivateInt;
                _tmpIsPrivateInt = _cursor.getInt(_cursorIndexOfIsPrivate);
                _tmpIsPrivate = _tmpIsPrivateInt != 0;
                _item.setPrivate(_tmpIsPrivate);
                final String _tmpRecycleBinPath;
                _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
                _item.setRecycleBinPath(_tmpRecycleBinPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Works like observeQueryResults but is backed by VideoSearchLiveData and its
     * VideoQueryObserver. Both recompute when the video table changes and map rows with readVideo.
     */
    @Override
    public LiveData<List<Record>> observeQuery(SupportSQLiteQuery query) {
        return new VideoSearchLiveData(this, query).getLiveData();
    }

    // Raw queries may return only some of the columns, so each one is optional here.
    Record readVideo(Cursor _cursor) {
        // Maps the cursor's current row, so the caller must already have moved the cursor onto a
        // row. Column positions are looked up again on every call, which means once per row read
        // by the LiveData compute methods.
        final Record _result;
        final int _cursorIndexOfId = _cursor.getColumnIndex("video_id");
        final int _cursorIndexOfFolderId = _cursor.getColumnIndex("folder_id");
        final int _cursorIndexOfVideoSize = _cursor.getColumnIndex("video_size");
        final int _cursorIndexOfDateModified = _cursor.getColumnIndex("date_modified");
        final int _cursorIndexOfVideoDuration = _cursor.getColumnIndex("video_duration");
        final int _cursorIndexOfLastWatchTime = _cursor.getColumnIndex("video_last_watch_time");
        final int _cursorIndexOfLastWatchProgress = _cursor.getColumnIndex("video_last_watch_progress");
        final int _cursorIndexOfWidth = _cursor.getColumnIndex("video_width");
        final int _cursorIndexOfHeight = _cursor.getColumnIndex("video_height");
        final int _cursorIndexOfAudioTrack = _cursor.getColumnIndex("audio_track");
        final int _cursorIndexOfAudioTrackIndex = _cursor.getColumnIndex("video_audio_track_index");
        final int _cursorIndexOfThumbnailErrorCount = _cursor.getColumnIndex("thumbnail_error_count");
        final int _cursorIndexOfPlayCount = _cursor.getColumnIndex("video_play_count");
        final int _cursorIndexOfTitle = _cursor.getColumnIndex("video_title");
        final int _cursorIndexOfThumbnail = _cursor.getColumnIndex("video_thumbnail");
        final int _cursorIndexOfPath = _cursor.getColumnIndex("video_path");
        final int _cursorIndexOfFolderPath = _cursor.getColumnIndex("folder_path");
        final int _cursorIndexOfPrivatePath = _cursor.getColumnIndex("video_private_path");
        final int _cursorIndexOfIsPrivate = _cursor.getColumnIndex("video_is_private");
        final int _cursorIndexOfRecycleBinPath = _cursor.getColumnIndex("recycle_bin_path");
        // getColumnIndex returns -1 for a column the query did not select. Constructor values then
        // fall back to 0 for numbers and null for text.
        final long _tempVideoSize;
        if (_cursorIndexOfVideoSize == -1) {
            _tempVideoSize = 0;
        } else {
            _tempVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
        }
        final long _tempDateModified;
        if (_cursorIndexOfDateModified == -1) {
            _tempDateModified = 0L;
        } else {
            _tempDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        }
        final long _tempVideoDuration;
        if (_cursorIndexOfVideoDuration == -1) {
            _tempVideoDuration = 0;
        } else {
            _tempVideoDuration = _cursor.getLong(_cursorIndexOfVideoDuration);
        }
        final int _tempWidth;
        if (_cursorIndexOfWidth == -1) {
            _tempWidth = 0;
        } else {
            _tempWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        final int _tempHeight;
        if (_cursorIndexOfHeight == -1) {
            _tempHeight = 0;
        } else {
            _tempHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        final String _tempTitle;
        if (_cursorIndexOfTitle == -1) {
            _tempTitle = null;
        } else {
            _tempTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tempThumbnail;
        if (_cursorIndexOfThumbnail == -1) {
            _tempThumbnail = null;
        } else {
            _tempThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tempPath;
        if (_cursorIndexOfPath == -1) {
            _tempPath = null;
        } else {
            _tempPath = _cursor.getString(_cursorIndexOfPath);
        }
        final String _tempFolderPath;
        if (_cursorIndexOfFolderPath == -1) {
            _tempFolderPath = null;
        } else {
            _tempFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        }
        // Example: for SELECT video_id, video_title FROM video, only the id and title are read;
        // size, date, duration, width and height are 0, and thumbnail, path and folder path are
        // null.
        _result = new Record(_tempVideoSize, _tempDateModified, _tempVideoDuration, _tempWidth, _tempHeight, _tempTitle, _tempThumbnail, _tempPath, _tempFolderPath);
        // Setter-based columns are skipped when absent, so those fields keep whatever value
        // Record's constructor gave them.
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
        }
        if (_cursorIndexOfFolderId != -1) {
            final long _tmpFolderId;
            _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
            _result.setFolderId(_tmpFolderId);
        }
        if (_cursorIndexOfLastWatchTime != -1) {
            final long _tmpLastWatchTime;
            _tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
            _result.setLastWatchTime(_tmpLastWatchTime);
        }
        if (_cursorIndexOfLastWatchProgress != -1) {
            final int _tmpLastWatchProgress;
            _tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
            _result.setLastWatchProgress(_tmpLastWatchProgress);
        }
        if (_cursorIndexOfAudioTrack != -1) {
            final int _tmpAudioTrack;
            _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
            _result.setAudioTrack(_tmpAudioTrack);
        }
        if (_cursorIndexOfAudioTrackIndex != -1) {
            final int _tmpAudioTrackIndex;
            _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
            _result.setAudioTrackIndex(_tmpAudioTrackIndex);
        }
        if (_cursorIndexOfThumbnailErrorCount != -1) {
            final int _tmpThumbnailErrorCount;
            _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
            _result.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        }
        if (_cursorIndexOfPlayCount != -1) {
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            _result.setPlayCount(_tmpPlayCount);
        }
        if (_cursorIndexOfPrivatePath != -1) {
            final String _tmpPrivatePath;
            _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
            _result.setPrivatePath(_tmpPrivatePath);
        }
        if (_cursorIndexOfIsPrivate != -1) {
            final boolean _tmpIsPrivate;
            final int _tmpIsPrivateInt;
            _tmpIsPrivateInt = _cursor.getInt(_cursorIndexOfIsPrivate);
            _tmpIsPrivate = _tmpIsPrivateInt != 0;
            _result.setPrivate(_tmpIsPrivate);
        }
        if (_cursorIndexOfRecycleBinPath != -1) {
            final String _tmpRecycleBinPath;
            _tmpRecycleBinPath = _cursor.getString(_cursorIndexOfRecycleBinPath);
            _result.setRecycleBinPath(_tmpRecycleBinPath);
        }
        return _result;
    }
}
