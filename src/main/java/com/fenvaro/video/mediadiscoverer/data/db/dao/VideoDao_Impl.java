/*
 * Reads and writes the folder table as Owner objects through the Room database's writable SQLite
 * handle. values turns an Owner into ContentValues and read turns a cursor row back into one; the
 * two readAll overloads run either a caller's query or a pooled RoomSQLiteQuery with at most one
 * string argument. observeQuery builds Group objects by pairing each folder row with its videos
 * from the shared VideoDaoImpl, all inside one transaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Group;
import app.model.Owner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The folder table (VideoDao), written by hand in the shape Room generates. Folder summaries
 * (Group) carry the folder's videos, read with VideoDaoImpl.
 */
public class VideoDao_Impl implements VideoDao {
    private final RoomDatabase database;
    private final VideoDaoImpl videoDao;

    public VideoDao_Impl(RoomDatabase database, VideoDaoImpl videoDao) {
        this.database = database;
        this.videoDao = videoDao;
    }

    private static ContentValues values(Owner owner) {
        ContentValues values = new ContentValues();
        // An id of 0 is left out of the row, so such an Owner is inserted without a folder_id
        // value and the column's own default or key assignment applies; a nonzero id is written as
        // given.
        if (owner.getId() != 0) {
            values.put("folder_id", owner.getId());
        }
        values.put("date_modified", owner.getDateModified());
        values.put("video_count", owner.getVideoCount());
        values.put("folder_name", owner.getName());
        values.put("folder_path", owner.getPath());
        values.put("folder_cover", owner.getCover());
        return values;
    }

    private static Owner read(Cursor cursor) {
        Owner owner = new Owner();
        owner.setId(cursor.getLong(cursor.getColumnIndexOrThrow("folder_id")));
        owner.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")));
        owner.setVideoCount(cursor.getInt(cursor.getColumnIndexOrThrow("video_count")));
        owner.setName(cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
        owner.setPath(cursor.getString(cursor.getColumnIndexOrThrow("folder_path")));
        owner.setCover(cursor.getString(cursor.getColumnIndexOrThrow("folder_cover")));
        return owner;
    }

    private List<Owner> readAll(SupportSQLiteQuery query) {
        final Cursor cursor = database.query(query);
        try {
            final List<Owner> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private List<Owner> readAll(String sql, String arg) {
        // Acquires a pooled statement sized for zero or one argument; the release in finally
        // returns it to the pool after the cursor has been read and closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
        if (arg != null) {
            statement.bindString(1, arg);
        }
        try {
            return readAll(statement);
        } finally {
            statement.release();
        }
    }

    @Override
    public long insert(Owner owner) {
        database.beginTransaction();
        try {
            long id = database.getOpenHelper().getWritableDatabase()
                    .insert("folder", SQLiteDatabase.CONFLICT_REPLACE, values(owner));
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(Owner... owners) {
        database.beginTransaction();
        try {
            for (Owner owner : owners) {
                // All updates share one transaction, so an aborting conflict on any owner rolls
                // back the whole batch; an empty array commits nothing.
                database.getOpenHelper().getWritableDatabase().update("folder", SQLiteDatabase.CONFLICT_ABORT,
                        values(owner), "folder_id = ?", new Object[]{owner.getId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(Owner... owners) {
        delete(java.util.Arrays.asList(owners));
    }

    @Override
    public void delete(Collection<Owner> owners) {
        database.beginTransaction();
        try {
            for (Owner owner : owners) {
                // Only each owner's id is used to match rows; an id with no row deletes nothing.
                database.getOpenHelper().getWritableDatabase().delete("folder", "folder_id = ?", new Object[]{owner.getId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTitleAndPath(long id, String title, String path) {
        final SupportSQLiteStatement stmt = database.compileStatement(
                "UPDATE folder SET folder_name = ?, folder_path = ? WHERE folder_id = ?");
        database.beginTransaction();
        try {
            stmt.bindString(1, title);
            stmt.bindString(2, path);
            stmt.bindLong(3, id);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Here the transaction ends before the statement is closed, and any error from close
            // is ignored.
            database.endTransaction();
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Owner getVideoById(long id) {
        List<Owner> owners = readAll("SELECT * FROM folder WHERE folder_id = ?", String.valueOf(id));
        // Returns the first matching row, or null when none matches; the id is bound as text.
        return owners.isEmpty() ? null : owners.get(0);
    }

    @Override
    public Owner findVideoByPath(String path) {
        List<Owner> owners = readAll("SELECT * FROM folder WHERE folder_path = ?", path);
        return owners.isEmpty() ? null : owners.get(0);
    }

    @Override
    public List<Owner> findVideos(String keyword) {
        // Prefix match: the keyword /sdcard/Movies matches every folder whose path starts with it,
        // and % or _ in the keyword act as wildcards.
        return readAll("SELECT * FROM folder WHERE folder_path LIKE ? || '%'", keyword);
    }

    @Override
    public List<Owner> getAllVideos() {
        // A null argument means the statement gets no bind parameters.
        return readAll("SELECT * FROM folder", null);
    }

    @Override
    public LiveData<List<Owner>> observeQueryResults(SupportSQLiteQuery query) {
        // Re-runs the query whenever the folder table changes; changes to the video table do not
        // trigger it.
        return database.getInvalidationTracker().createLiveData(new String[]{"folder"}, false,
                () -> readAll(query));
    }

    @Override
    public LiveData<List<Group>> observeQuery(SupportSQLiteQuery query) {
        // Observes both tables because each Group carries video rows. The explicit transaction
        // keeps the folder list and every per-folder video query on one consistent view: with 3
        // folders it runs 1 folder query and 3 video queries.
        return database.getInvalidationTracker().createLiveData(new String[]{"folder", "video"}, true, () -> {
            database.beginTransaction();
            try {
                List<Group> groups = new ArrayList<>();
                for (Owner owner : readAll(query)) {
                    Group group = new Group();
                    group.setOwner(owner);
                    group.setRecords(videoDao.getVideosByFolder(owner.getId()));
                    groups.add(group);
                }
                database.setTransactionSuccessful();
                return groups;
            } finally {
                database.endTransaction();
            }
        });
    }
}
