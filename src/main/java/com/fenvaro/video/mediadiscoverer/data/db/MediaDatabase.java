/*
 * Holds the single process-wide video database, opened on the file media.db, and declares its four
 * DAO getters; Room's builder creates the MediaDatabase_Impl subclass that implements them.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDataSource;

/**
 * The video library's database: tables folder, video, private and recycle_bin (schema in
 * MediaDatabaseSchemaDelegate).
 */
public abstract class MediaDatabase extends RoomDatabase {
    /**
     * The implementation class passes this to the schema delegate as the schema version.
     */
    static final int VERSION = 1;
    private static volatile MediaDatabase sInstance;

    public static MediaDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check stops two threads from building one each. The application
        // context keeps the singleton from holding a caller's activity.
        if (sInstance == null) {
            synchronized (MediaDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), MediaDatabase.class, "media.db")
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract VideoDao folderDao();

    public abstract VideoDataSource videoDao();

    public abstract PrivateDao privateDao();

    public abstract RecycleBinDao recycleBinDao();
}
