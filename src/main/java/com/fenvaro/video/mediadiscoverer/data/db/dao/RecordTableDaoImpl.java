/*
 * Stores and reads video rows in a table other than video, named at construction. write borrows
 * the video table's INSERT statement from VideoInsertAdapter, swaps in this table's name and binds
 * the Record with the same adapter; read maps every column back onto a new RecordDraft or
 * RecordSnapshot. The LiveData getters re-run read whenever this table changes. Each write and
 * each delete runs in its own transaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Record;
import app.model.RecordDraft;
import app.model.RecordSnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The private and recycle_bin tables: the video columns under another table name. Rows are bound
 * with the video table's insert adapter and read back into RecordDraft / RecordSnapshot.
 */
public class RecordTableDaoImpl implements PrivateDao, RecycleBinDao {
    private final RoomDatabase database;
    private final String table;
    private final VideoInsertAdapter binder;

    public RecordTableDaoImpl(RoomDatabase database, VideoDaoImpl videoDao, String table) {
        this.database = database;
        this.table = table;
        this.binder = new VideoInsertAdapter(videoDao, database);
    }

    /**
     * Works only while the adapter's SQL contains the exact text INTO `video`; otherwise replace
     * changes nothing and the row lands in the video table. Returns the new row id from
     * executeInsert.
     */
    private long write(Record record) {
        final SupportSQLiteStatement stmt = database.compileStatement(
                binder.createQuery().replace("INTO `video`", "INTO `" + table + "`"));
        database.beginTransaction();
        try {
            binder.bind(stmt, record);
            long id = stmt.executeInsert();
            database.setTransactionSuccessful();
            return id;
        } finally {
            // The statement is closed before the transaction ends, on success or failure;
            // closeQuietly swallows a close error so it cannot replace the result or the original
            // exception.
            closeQuietly(stmt);
            database.endTransaction();
        }
    }

    private static void closeQuietly(SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
        }
    }

    private <T extends Record> List<T> read(SupportSQLiteQuery query, Supplier<T> factory) {
        final Cursor c = database.query(query);
        try {
            // Sized from the cursor's row count so the list does not have to grow.
            List<T> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                T r = factory.get();
                // getColumnIndexOrThrow throws IllegalArgumentException if the query leaves out
                // any of these columns, so callers' queries must select all of them, for example
                // with SELECT *.
                r.setId(c.getLong(c.getColumnIndexOrThrow("video_id")));
                r.setFolderId(c.getLong(c.getColumnIndexOrThrow("folder_id")));
                r.setVideoSize(c.getLong(c.getColumnIndexOrThrow("video_size")));
                r.setDateModified(c.getLong(c.getColumnIndexOrThrow("date_modified")));
                r.setVideoDuration(c.getLong(c.getColumnIndexOrThrow("video_duration")));
                r.setLastWatchTime(c.getLong(c.getColumnIndexOrThrow("video_last_watch_time")));
                r.setLastWatchProgress(c.getInt(c.getColumnIndexOrThrow("video_last_watch_progress")));
                r.setWidth(c.getInt(c.getColumnIndexOrThrow("video_width")));
                r.setHeight(c.getInt(c.getColumnIndexOrThrow("video_height")));
                r.setAudioTrack(c.getInt(c.getColumnIndexOrThrow("audio_track")));
                r.setAudioTrackIndex(c.getInt(c.getColumnIndexOrThrow("video_audio_track_index")));
                r.setThumbnailErrorCount(c.getInt(c.getColumnIndexOrThrow("thumbnail_error_count")));
                r.setPlayCount(c.getInt(c.getColumnIndexOrThrow("video_play_count")));
                r.setTitle(c.getString(c.getColumnIndexOrThrow("video_title")));
                r.setThumbnail(c.getString(c.getColumnIndexOrThrow("video_thumbnail")));
                r.setPath(c.getString(c.getColumnIndexOrThrow("video_path")));
                r.setFolderPath(c.getString(c.getColumnIndexOrThrow("folder_path")));
                r.setPrivatePath(c.getString(c.getColumnIndexOrThrow("video_private_path")));
                // The flag is stored as an integer; any nonzero value reads as true.
                r.setPrivate(c.getInt(c.getColumnIndexOrThrow("video_is_private")) != 0);
                r.setRecycleBinPath(c.getString(c.getColumnIndexOrThrow("recycle_bin_path")));
                result.add(r);
            }
            return result;
        } finally {
            c.close();
        }
    }

    @Override
    public void save(RecordDraft... videos) {
        // Each row is written in its own transaction, so a failure midway leaves the earlier rows
        // saved.
        for (RecordDraft video : videos) {
            write(video);
        }
    }

    @Override
    public long insert(RecordDraft video) {
        return write(video);
    }

    @Override
    public void deleteById(long id) {
        // Deleting an id that is not present changes nothing and raises no error.
        final SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM `" + table + "` WHERE video_id = ?");
        database.beginTransaction();
        try {
            stmt.bindLong(1, id);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            closeQuietly(stmt);
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<RecordDraft>> getPrivateVideos(SupportSQLiteQuery query) {
        // The query comes from the caller, but only changes to this DAO's table re-run it, so a
        // query that joins other tables is not refreshed when they change.
        return database.getInvalidationTracker().createLiveData(new String[]{table}, false,
                () -> read(query, RecordDraft::new));
    }

    @Override
    public long insert(RecordSnapshot video) {
        return write(video);
    }

    @Override
    public void delete(RecordSnapshot... videos) {
        // Only the id of each snapshot is used, and each delete is its own transaction.
        for (RecordSnapshot video : videos) {
            deleteById(video.getId());
        }
    }

    @Override
    public LiveData<List<RecordSnapshot>> getAll() {
        return database.getInvalidationTracker().createLiveData(new String[]{table}, false,
                () -> read(new SimpleSQLiteQuery("SELECT * FROM `" + table + "`"), RecordSnapshot::new));
    }
}
