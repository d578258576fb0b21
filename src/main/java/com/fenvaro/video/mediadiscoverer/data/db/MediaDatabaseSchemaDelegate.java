/*
 * Defines and checks the SQLite schema behind a Room database with four tables: folder, video,
 * private and recycle_bin. Room's open helper drives the delegate: createAllTables builds a fresh
 * schema, dropAllTables clears it, onOpen configures each connection, and validateMigration checks
 * the result of a migration. The delegate shares state only through the MediaDatabase_Impl it
 * holds, which supplies the callback list and the open and tracker hooks. The DDL strings in
 * createAllTables and the expected TableInfo objects in validateMigration describe the same
 * schema, so any change to one must be made to the other.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each overridden method receives the database handle from Room's open helper rather than owning a
 * connection itself, so it only runs statements against whatever handle it is given.
 */
class MediaDatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Holds the generated database instance; onCreate and onOpen read its callback list on every
     * call, and onOpen also hands the handle back to it through open and initTracker.
     */
    final MediaDatabase_Impl database;
    /**
     * The version goes to the Room superclass, which uses it to decide whether migrations are
     * needed. This class never reads that version again.
     */
    MediaDatabaseSchemaDelegate(MediaDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Because of AUTOINCREMENT, SQLite never reuses the id of a deleted folder. A new folder
        // always gets a key above every key ever issued, which keeps stale video.folder_id values
        // from pointing at a new folder.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
        // This index makes folder_path unique. SQLite lets many rows hold NULL under a unique
        // index, so only non-null paths must be distinct.
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)");
        // Each video row must point at an existing folder through folder_id once foreign keys are
        // enabled in onOpen. Deleting a folder deletes its videos, and changing a folder_id
        // rewrites it in the matching video rows.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT, FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // As with folder_path, this unique index rejects two videos with the same non-null path,
        // while rows whose path is NULL may repeat.
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)");
        supportSQLiteDatabase.execSQL("CREATE  INDEX `index_video_video_title` ON `video` (`video_title`)");
        // This index on folder_id keeps the cascade from a folder delete or update from scanning
        // the whole video table to find child rows.
        supportSQLiteDatabase.execSQL("CREATE  INDEX `index_video_folder_id` ON `video` (`folder_id`)");
        supportSQLiteDatabase.execSQL("CREATE  INDEX `index_video_folder_path` ON `video` (`folder_path`)");
        // This table has the same twenty columns as video but no foreign key and no index. Its
        // rows are not removed when a folder is deleted, and its paths need not be unique.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `private` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)");
        // This table has the same column layout as private, also without a foreign key or index,
        // so rows kept here outlive the folder they came from.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `recycle_bin` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one row, which stores the schema
        // hash that Room compares on later opens. The hash must change whenever the schema above
        // changes.
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9addf43af3359e187193e4aa79207a45\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `folder`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `video`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `private`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `recycle_bin`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        if (database.callbacks() != null) {
            int _size = database.callbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                database.callbacks().get(_i).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        database.open(supportSQLiteDatabase);
        // SQLite keeps foreign key enforcement off by default and sets it per connection, so it is
        // switched on each time a connection opens. Without it, the CASCADE actions on video and
        // the folder_id check would be skipped silently.
        supportSQLiteDatabase.execSQL("PRAGMA foreign_keys = ON");
        database.initTracker(supportSQLiteDatabase);
        if (database.callbacks() != null) {
            int _size = database.callbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                database.callbacks().get(_i).onOpen(supportSQLiteDatabase);
            }
        }
    }

    // Compares each table on disk with the expected schema and fails on any mismatch.
    @Override
    protected void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Each Column gives the name, the SQLite type affinity, whether it is NOT NULL, and its
        // position in the primary key. Here folder_id is 1 as the only key column and every other
        // column is 0. The map size is only a capacity hint.
        final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<>(6);
        _columnsFolder.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 1));
        _columnsFolder.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
        _columnsFolder.put("video_count", new TableInfo.Column("video_count", "INTEGER", true, 0));
        _columnsFolder.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0));
        _columnsFolder.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
        _columnsFolder.put("folder_cover", new TableInfo.Column("folder_cover", "TEXT", false, 0));
        // An empty set is still compared, so a folder table on disk that has gained a foreign key
        // fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesFolder = new HashSet<>(1);
        // The true flag means a unique index. The expected index must match the one on disk by
        // name, uniqueness and column list.
        _indicesFolder.add(new TableInfo.Index("index_folder_folder_path", true, Arrays.asList("folder_path")));
        final TableInfo _infoFolder = new TableInfo("folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        // This reads the live column, foreign key and index information for the folder table from
        // the database being checked.
        final TableInfo _existingFolder = TableInfo.read(supportSQLiteDatabase, "folder");
        // Any difference fails the check. For example, if a migration created date_modified as
        // nullable, the column read from disk has notNull false, equals returns false, and opening
        // the database throws.
        if (! _infoFolder.equals(_existingFolder)) {
            // The message prints the expected and actual table descriptions side by side, so the
            // mismatching column or index can be found without inspecting the file.
            throw new IllegalStateException("Migration didn't properly handle folder(com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity).\n"
                    + " Expected:\n" + _infoFolder + "\n"
                    + " Found:\n" + _existingFolder);
        }
        // Twenty columns are expected, matching the video CREATE statement one for one. Integer
        // columns are NOT NULL and text columns are nullable, except that video_is_private is an
        // INTEGER and is also NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<>(20);
        _columnsVideo.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
        _columnsVideo.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
        _columnsVideo.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
        _columnsVideo.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
        _columnsVideo.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
        _columnsVideo.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
        _columnsVideo.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
        _columnsVideo.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
        _columnsVideo.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
        _columnsVideo.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
        _columnsVideo.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
        _columnsVideo.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
        _columnsVideo.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
        _columnsVideo.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
        _columnsVideo.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
        _columnsVideo.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
        _columnsVideo.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
        _columnsVideo.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
        _columnsVideo.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
        _columnsVideo.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. A migration that recreates video without both
        // CASCADE actions therefore fails here.
        _foreignKeysVideo.add(new TableInfo.ForeignKey("folder", "CASCADE", "CASCADE",Arrays.asList("folder_id"), Arrays.asList("folder_id")));
        // The expected set holds four indices: a unique one on video_path and plain ones on title,
        // folder_id and folder_path. An extra or missing index on disk also fails the comparison.
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<>(4);
        _indicesVideo.add(new TableInfo.Index("index_video_video_path", true, Arrays.asList("video_path")));
        _indicesVideo.add(new TableInfo.Index("index_video_video_title", false, Arrays.asList("video_title")));
        _indicesVideo.add(new TableInfo.Index("index_video_folder_id", false, Arrays.asList("folder_id")));
        _indicesVideo.add(new TableInfo.Index("index_video_folder_path", false, Arrays.asList("folder_path")));
        final TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(supportSQLiteDatabase, "video");
        if (! _infoVideo.equals(_existingVideo)) {
            throw new IllegalStateException("Migration didn't properly handle video(com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity).\n"
                    + " Expected:\n" + _infoVideo + "\n"
                    + " Found:\n" + _existingVideo);
        }
        // The expected columns are the same as for video, but the foreign key and index sets below
        // are empty, matching the bare CREATE statement for private.
        final HashMap<String, TableInfo.Column> _columnsPrivate = new HashMap<>(20);
        _columnsPrivate.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
        _columnsPrivate.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
        _columnsPrivate.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
        _columnsPrivate.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
        _columnsPrivate.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
        _columnsPrivate.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
        _columnsPrivate.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
        _columnsPrivate.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
        _columnsPrivate.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
        _columnsPrivate.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
        _columnsPrivate.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
        _columnsPrivate.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
        _columnsPrivate.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
        _columnsPrivate.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
        _columnsPrivate.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
        _columnsPrivate.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
        _columnsPrivate.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
        _columnsPrivate.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
        _columnsPrivate.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
        _columnsPrivate.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivate = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesPrivate = new HashSet<>(0);
        final TableInfo _infoPrivate = new TableInfo("private", _columnsPrivate, _foreignKeysPrivate, _indicesPrivate);
        // A missing table still produces a TableInfo with no columns. It cannot equal the expected
        // one, so it is reported through the same exception rather than a null.
        final TableInfo _existingPrivate = TableInfo.read(supportSQLiteDatabase, "private");
        if (! _infoPrivate.equals(_existingPrivate)) {
            throw new IllegalStateException("Migration didn't properly handle private(com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity).\n"
                    + " Expected:\n" + _infoPrivate + "\n"
                    + " Found:\n" + _existingPrivate);
        }
        // This check repeats the private table check for recycle_bin, with the same twenty columns
        // and empty foreign key and index sets.
        final HashMap<String, TableInfo.Column> _columnsRecycleBin = new HashMap<>(20);
        _columnsRecycleBin.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
        _columnsRecycleBin.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
        _columnsRecycleBin.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
        _columnsRecycleBin.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
        _columnsRecycleBin.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
        _columnsRecycleBin.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
        _columnsRecycleBin.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
        _columnsRecycleBin.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
        _columnsRecycleBin.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
        _columnsRecycleBin.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
        _columnsRecycleBin.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
        _columnsRecycleBin.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecycleBin = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRecycleBin = new HashSet<>(0);
        final TableInfo _infoRecycleBin = new TableInfo("recycle_bin", _columnsRecycleBin, _foreignKeysRecycleBin, _indicesRecycleBin);
        final TableInfo _existingRecycleBin = TableInfo.read(supportSQLiteDatabase, "recycle_bin");
        // This is the last table checked. Tables are checked in a fixed order and the first
        // mismatch throws, so a later table is never reported while an earlier one is wrong.
        if (! _infoRecycleBin.equals(_existingRecycleBin)) {
            throw new IllegalStateException("Migration didn't properly handle recycle_bin(com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity).\n"
                    + " Expected:\n" + _infoRecycleBin + "\n"
                    + " Found:\n" + _existingRecycleBin);
        }
    }
}
