/*
 * Rewrites every column of a video row from a Record, matching the row by video_id. bind fills
 * twenty SET placeholders in the column order of createQuery, then fills a twenty-first for the
 * WHERE clause. Text fields bind NULL when their getter returns null, and the private flag becomes
 * 1 or 0. VideoDaoImpl runs it through handleMultiple inside a transaction.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Record;

class VideoUpdateAdapter extends EntityDeletionOrUpdateAdapter<Record> {

    final VideoDaoImpl dao;

    VideoUpdateAdapter(VideoDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Record entity) {
        // The id fills both the first SET placeholder and the WHERE placeholder, so video_id is
        // written back with its own value and never changes.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFolderId());
        stmt.bindLong(3, entity.getVideoSize());
        stmt.bindLong(4, entity.getDateModified());
        stmt.bindLong(5, entity.getVideoDuration());
        stmt.bindLong(6, entity.getLastWatchTime());
        stmt.bindLong(7, entity.getLastWatchProgress());
        stmt.bindLong(8, entity.getWidth());
        stmt.bindLong(9, entity.getHeight());
        stmt.bindLong(10, entity.getAudioTrack());
        stmt.bindLong(11, entity.getAudioTrackIndex());
        stmt.bindLong(12, entity.getThumbnailErrorCount());
        stmt.bindLong(13, entity.getPlayCount());
        if (entity.getTitle() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, entity.getTitle());
        }
        if (entity.getThumbnail() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, entity.getThumbnail());
        }
        if (entity.getPath() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, entity.getPath());
        }
        if (entity.getFolderPath() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, entity.getFolderPath());
        }
        if (entity.getPrivatePath() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.getPrivatePath());
        }
        stmt.bindLong(19, entity.isPrivate() ? 1L : 0L);
        if (entity.getRecycleBinPath() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, entity.getRecycleBinPath());
        }
        // Position 21 is the WHERE video_id value and must stay the same id as position 1.
        stmt.bindLong(21, entity.getId());
    }

    @Override
    public String createQuery() {
        // With OR ABORT, a write that breaks a constraint stops this statement with an error. The
        // error propagates from handleMultiple, so the caller's transaction is never marked
        // successful.
        return "UPDATE OR ABORT `video` SET `video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ? WHERE `video_id` = ?";
    }
}
