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

/**
 * Built around one RoomDatabase. The five adapters and statements are created once here and reused
 * by every call.
 */
public class VideoDaoImpl implements VideoDataSource {

    /**
     * Package-visible so the live-data classes can query and register observers on this same
     * database.
     */
    final RoomDatabase database;

    private final EntityInsertionAdapter<Record> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Record> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Record> updateAdapter;
    private final SharedSQLiteStatement titlePathUpdate;
    private final SharedSQLiteStatement deleteByIdStatement;

    public VideoDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new VideoInsertAdapter(this, database);
        deleteAdapter = new VideoDeleteAdapter(this, database);
        updateAdapter = new VideoUpdateAdapter(this, database);
        titlePathUpdate = new VideoTitlePathUpdate(this, database);
        deleteByIdStatement = new VideoDeleteByIdStatement(this, database);
    }

    @Override
    public void update(Record... owners) {
        // The write runs between beginTransaction() and endTransaction(). endTransaction() sits in finally, so it runs even when
        // handleMultiple throws, and setTransactionSuccessful() is reached only if every row was written without an
        // exception.
        database.beginTransaction();
        try {
            // handleMultiple runs the statement once per Record. An empty array runs nothing.
            updateAdapter.handleMultiple(owners);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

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

    @Override
    public LiveData<List<Record>> observeQueryResults(SupportSQLiteQuery query) {
        // Each call builds a new live data with its own observer. Callers that need one shared
        // stream should keep the returned object.
        return new VideoQueryLiveData(this, query).getLiveData();
    }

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

    @Override
    public void updateTitleAndPath(long owner, String title, String path) {
        // The shared statement is taken before beginTransaction() and handed back with release in finally, after
        // endTransaction(), so it is returned on every path, including failures.
        final SupportSQLiteStatement stmt = titlePathUpdate.acquire();
        database.beginTransaction();
        try {
            // A null title or path is stored as NULL rather than passed to bindString.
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
            // The id goes last, matching the WHERE placeholder.
            stmt.bindLong(3, owner);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            titlePathUpdate.release(stmt);
        }
    }

    @Override
    public List<Record> getVideosByFolder(long folder) {
        // One placeholder, so acquire is given an argument count of 1. The count must equal the
        // number of ? in the SQL.
        final String _sql = "SELECT * FROM video WHERE folder_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, folder);

        // Reads run outside the beginTransaction()/setTransactionSuccessful()/endTransaction() bracket that the write methods use.
        final Cursor _cursor = database.query(_statement);
        try {
            // SELECT * returns every column, so the OrThrow lookup is used. A renamed or dropped
            // column fails here instead of being silently skipped.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("folder_id");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("video_size");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("date_modified");
            final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("video_last_watch_time");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("video_width");
            final int _cursorIndexOfBitrate = _cursor.getColumnIndexOrThrow("video_height");
            final int _cursorIndexOfChannels = _cursor.getColumnIndexOrThrow("audio_track");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("video_audio_track_index");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("video_play_count");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("video_title");
            final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("video_thumbnail");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("video_path");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("folder_path");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("video_private_path");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("video_is_private");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recycle_bin_path");

            // Sized from getCount. A folder with no rows gives an empty list, never null.
            final List<Record> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The first nine values feed the Record constructor in positional order. Swapping
                // two of the same type compiles but stores them in the wrong fields.
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final long _tmpTitle;
                _tmpTitle = _cursor.getLong(_cursorIndexOfTitle);
                final long _tmpArtist;
                _tmpArtist = _cursor.getLong(_cursorIndexOfArtist);
                final int _tmpCover;
                _tmpCover = _cursor.getInt(_cursorIndexOfCover);
                final int _tmpBitrate;
                _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfQuality);
                final String _tmpCover1;
                _tmpCover1 = _cursor.getString(_cursorIndexOfTotalTime);
                final String _tmpExtra;
                _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                final Record _item;
                _item = new Record(_tmpFileSize, _tmpTitle, _tmpArtist, _tmpCover, _tmpBitrate, _tmpKey, _tmpUrl, _tmpCover1, _tmpExtra);
                final long _tmpId;
                // The remaining columns are applied through setters after construction, so the
                // constructor never sees them.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setFolderId(_tmpStartTime);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfKey);
                _item.setLastWatchTime(_tmpDuration);
                final int _tmpChannels;
                _tmpChannels = _cursor.getInt(_cursorIndexOfUrl);
                _item.setLastWatchProgress(_tmpChannels);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfChannels);
                _item.setAudioTrack(_tmpCount);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfCount);
                _item.setAudioTrackIndex(_tmpIndex);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfIndex);
                _item.setThumbnailErrorCount(_tmpStatus);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfStatus);
                _item.setPlayCount(_tmpType);
                final String _tmpQuality;
                _tmpQuality = _cursor.getString(_cursorIndexOfDate);
                _item.setPrivatePath(_tmpQuality);
                final boolean _tmpSelected;
                final int _tmpSelected1;
                // 0 reads as false and any other value as true.
                _tmpSelected1 = _cursor.getInt(_cursorIndexOfEndTime);
                _tmpSelected = _tmpSelected1 != 0;
                _item.setPrivate(_tmpSelected);
                final String _tmpExtra1;
                _tmpExtra1 = _cursor.getString(_cursorIndexOfDuration);
                _item.setRecycleBinPath(_tmpExtra1);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both run on every exit, including an exception thrown partway through the loop.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Record> getAllVideos() {
        // No placeholders, so the argument count is 0. An empty table gives an empty list.
        final String _sql = "SELECT * FROM video";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        final Cursor _cursor = database.query(_statement);
        try {
            // Same strict column lookup as getVideosByFolder: a missing column throws before any
            // row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("folder_id");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("video_size");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("date_modified");
            final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("video_last_watch_time");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("video_width");
            final int _cursorIndexOfBitrate = _cursor.getColumnIndexOrThrow("video_height");
            final int _cursorIndexOfChannels = _cursor.getColumnIndexOrThrow("audio_track");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("video_audio_track_index");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("video_play_count");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("video_title");
            final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("video_thumbnail");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("video_path");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("folder_path");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("video_private_path");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("video_is_private");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("recycle_bin_path");

            // Every row of the table is loaded into memory at once.
            final List<Record> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                final long _tmpTitle;
                _tmpTitle = _cursor.getLong(_cursorIndexOfTitle);
                final long _tmpArtist;
                _tmpArtist = _cursor.getLong(_cursorIndexOfArtist);
                final int _tmpCover;
                _tmpCover = _cursor.getInt(_cursorIndexOfCover);
                final int _tmpBitrate;
                _tmpBitrate = _cursor.getInt(_cursorIndexOfBitrate);
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfType);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfQuality);
                final String _tmpCover1;
                _tmpCover1 = _cursor.getString(_cursorIndexOfTotalTime);
                final String _tmpExtra;
                _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                final Record _item;
                _item = new Record(_tmpFileSize, _tmpTitle, _tmpArtist, _tmpCover, _tmpBitrate, _tmpKey, _tmpUrl, _tmpCover1, _tmpExtra);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.setFolderId(_tmpStartTime);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfKey);
                _item.setLastWatchTime(_tmpDuration);
                final int _tmpChannels;
                _tmpChannels = _cursor.getInt(_cursorIndexOfUrl);
                _item.setLastWatchProgress(_tmpChannels);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfChannels);
                _item.setAudioTrack(_tmpCount);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfCount);
                _item.setAudioTrackIndex(_tmpIndex);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfIndex);
                _item.setThumbnailErrorCount(_tmpStatus);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfStatus);
                _item.setPlayCount(_tmpType);
                final String _tmpQuality;
                _tmpQuality = _cursor.getString(_cursorIndexOfDate);
                _item.setPrivatePath(_tmpQuality);
                final boolean _tmpSelected;
                final int _tmpSelected1;
                _tmpSelected1 = _cursor.getInt(_cursorIndexOfEndTime);
                _tmpSelected = _tmpSelected1 != 0;
                _item.setPrivate(_tmpSelected);
                final String _tmpExtra1;
                _tmpExtra1 = _cursor.getString(_cursorIndexOfDuration);
                _item.setRecycleBinPath(_tmpExtra1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Record>> observeQuery(SupportSQLiteQuery query) {
        // A new live data and observer are built on each call, as in observeQueryResults.
        return new VideoSearchLiveData(this, query).getLiveData();
    }

    // Raw queries may return only some of the columns, so each one is optional here.
    Record readVideo(Cursor _cursor) {
        // getColumnIndex returns -1 for a missing column instead of throwing. Missing constructor
        // values default to 0 or null. Missing setter-backed columns leave their setter uncalled,
        // so those fields keep whatever the Record constructor set.
        final Record _result;
        final int _cursorIndexOfId = _cursor.getColumnIndex("video_id");
        final int _cursorIndexOfStartTime = _cursor.getColumnIndex("folder_id");
        final int _cursorIndexOfFileSize = _cursor.getColumnIndex("video_size");
        final int _cursorIndexOfTitle = _cursor.getColumnIndex("date_modified");
        final int _cursorIndexOfArtist = _cursor.getColumnIndex("video_duration");
        final int _cursorIndexOfKey = _cursor.getColumnIndex("video_last_watch_time");
        final int _cursorIndexOfUrl = _cursor.getColumnIndex("video_last_watch_progress");
        final int _cursorIndexOfCover = _cursor.getColumnIndex("video_width");
        final int _cursorIndexOfBitrate = _cursor.getColumnIndex("video_height");
        final int _cursorIndexOfChannels = _cursor.getColumnIndex("audio_track");
        final int _cursorIndexOfCount = _cursor.getColumnIndex("video_audio_track_index");
        final int _cursorIndexOfIndex = _cursor.getColumnIndex("thumbnail_error_count");
        final int _cursorIndexOfStatus = _cursor.getColumnIndex("video_play_count");
        final int _cursorIndexOfType = _cursor.getColumnIndex("video_title");
        final int _cursorIndexOfQuality = _cursor.getColumnIndex("video_thumbnail");
        final int _cursorIndexOfTotalTime = _cursor.getColumnIndex("video_path");
        final int _cursorIndexOfExtra = _cursor.getColumnIndex("folder_path");
        final int _cursorIndexOfDate = _cursor.getColumnIndex("video_private_path");
        final int _cursorIndexOfEndTime = _cursor.getColumnIndex("video_is_private");
        final int _cursorIndexOfDuration = _cursor.getColumnIndex("recycle_bin_path");
        final long _tempFileSize;
        // Example: a query selecting only video_id and video_title builds Record(0, 0, 0, 0, 0,
        // title, null, null, null) and then calls only setId.
        if (_cursorIndexOfFileSize == -1) {
            _tempFileSize = 0;
        } else {
            _tempFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        }
        final long _tempTitle;
        if (_cursorIndexOfTitle == -1) {
            _tempTitle = 0L;
        } else {
            _tempTitle = _cursor.getLong(_cursorIndexOfTitle);
        }
        final long _tempArtist;
        if (_cursorIndexOfArtist == -1) {
            _tempArtist = 0;
        } else {
            _tempArtist = _cursor.getLong(_cursorIndexOfArtist);
        }
        final int _tempCover;
        if (_cursorIndexOfCover == -1) {
            _tempCover = 0;
        } else {
            _tempCover = _cursor.getInt(_cursorIndexOfCover);
        }
        final int _tempBitrate;
        if (_cursorIndexOfBitrate == -1) {
            _tempBitrate = 0;
        } else {
            _tempBitrate = _cursor.getInt(_cursorIndexOfBitrate);
        }
        final String _tempKey;
        if (_cursorIndexOfType == -1) {
            _tempKey = null;
        } else {
            _tempKey = _cursor.getString(_cursorIndexOfType);
        }
        final String _tempUrl;
        if (_cursorIndexOfQuality == -1) {
            _tempUrl = null;
        } else {
            _tempUrl = _cursor.getString(_cursorIndexOfQuality);
        }
        final String _tempCover1;
        if (_cursorIndexOfTotalTime == -1) {
            _tempCover1 = null;
        } else {
            _tempCover1 = _cursor.getString(_cursorIndexOfTotalTime);
        }
        final String _tempExtra;
        if (_cursorIndexOfExtra == -1) {
            _tempExtra = null;
        } else {
            _tempExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result = new Record(_tempFileSize, _tempTitle, _tempArtist, _tempCover, _tempBitrate, _tempKey, _tempUrl, _tempCover1, _tempExtra);
        // From here on, each optional column is skipped entirely when absent rather than given a
        // default.
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
        }
        if (_cursorIndexOfStartTime != -1) {
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            _result.setFolderId(_tmpStartTime);
        }
        if (_cursorIndexOfKey != -1) {
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfKey);
            _result.setLastWatchTime(_tmpDuration);
        }
        if (_cursorIndexOfUrl != -1) {
            final int _tmpChannels;
            _tmpChannels = _cursor.getInt(_cursorIndexOfUrl);
            _result.setLastWatchProgress(_tmpChannels);
        }
        if (_cursorIndexOfChannels != -1) {
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfChannels);
            _result.setAudioTrack(_tmpCount);
        }
        if (_cursorIndexOfCount != -1) {
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfCount);
            _result.setAudioTrackIndex(_tmpIndex);
        }
        if (_cursorIndexOfIndex != -1) {
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfIndex);
            _result.setThumbnailErrorCount(_tmpStatus);
        }
        if (_cursorIndexOfStatus != -1) {
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfStatus);
            _result.setPlayCount(_tmpType);
        }
        if (_cursorIndexOfDate != -1) {
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfDate);
            _result.setPrivatePath(_tmpQuality);
        }
        // Same 0/1 mapping as the full readers: any non-zero value becomes true.
        if (_cursorIndexOfEndTime != -1) {
            final boolean _tmpSelected;
            final int _tmpSelected1;
            _tmpSelected1 = _cursor.getInt(_cursorIndexOfEndTime);
            _tmpSelected = _tmpSelected1 != 0;
            _result.setPrivate(_tmpSelected);
        }
        if (_cursorIndexOfDuration != -1) {
            final String _tmpExtra1;
            _tmpExtra1 = _cursor.getString(_cursorIndexOfDuration);
            _result.setRecycleBinPath(_tmpExtra1);
        }
        return _result;
    }
}
