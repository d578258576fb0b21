/*
 * Supplies Room with the open helper, the invalidation tracker and lazily created DAOs for the
 * video database. The video DAO is built first and shared: the folder, private and recycle-bin
 * DAOs each take it, and the last two are one RecordTableDaoImpl class pointed at different
 * tables. The package-private hooks let MediaDatabaseSchemaDelegate install the opened database
 * and start the tracker.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecordTableDaoImpl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDaoImpl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDataSource;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao_Impl;

import java.util.List;

/**
 * MediaDatabase as Room's annotation processor would generate it (found by Room under this name).
 */
public final class MediaDatabase_Impl extends MediaDatabase {
    private volatile VideoDaoImpl videoDao;
    private volatile VideoDao folderDao;
    private volatile RecordTableDaoImpl privateDao;
    private volatile RecordTableDaoImpl recycleBinDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The same identity hash is given as both the current and the legacy hash; RoomOpenHelper
        // checks it against the hash stored in the database file when opening, so it must change
        // together with the schema in the delegate.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration,
                new MediaDatabaseSchemaDelegate(this, VERSION),
                "9addf43af3359e187193e4aa79207a45", "9addf43af3359e187193e4aa79207a45");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these table names can be observed through createLiveData in the DAOs; a new table
        // has to be added here.
        return new InvalidationTracker(this, "folder", "video", "private", "recycle_bin");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // Deferring foreign-key checks to commit lets the tables be emptied in this order
            // whatever references exist between them.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `folder`");
            db.execSQL("DELETE FROM `video`");
            db.execSQL("DELETE FROM `private`");
            db.execSQL("DELETE FROM `recycle_bin`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // The schema delegate sits outside this class: it reaches RoomDatabase's protected members here.
    List<Callback> callbacks() {
        return mCallbacks;
    }

    void open(SupportSQLiteDatabase db) {
        mDatabase = db;
    }

    void initTracker(SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
    }

    /**
     * Each getter is synchronized, so concurrent first calls still create only one DAO per
     * database.
     */
    @Override
    public synchronized VideoDataSource videoDao() {
        if (videoDao == null) {
            videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
    }

    @Override
    public synchronized VideoDao folderDao() {
        if (folderDao == null) {
            // The cast holds because videoDao() only ever stores a VideoDaoImpl; the folder DAO
            // uses it to load each folder's videos.
            folderDao = new VideoDao_Impl(this, (VideoDaoImpl) videoDao());
        }
        return folderDao;
    }

    @Override
    public synchronized PrivateDao privateDao() {
        if (privateDao == null) {
            privateDao = new RecordTableDaoImpl(this, (VideoDaoImpl) videoDao(), "private");
        }
        return privateDao;
    }

    @Override
    public synchronized RecycleBinDao recycleBinDao() {
        if (recycleBinDao == null) {
            // Same class as the private DAO; only the table name differs, so both read and write
            // the video column set.
            recycleBinDao = new RecordTableDaoImpl(this, (VideoDaoImpl) videoDao(), "recycle_bin");
        }
        return recycleBinDao;
    }
}
