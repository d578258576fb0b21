package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Record;

/**
 * Binds a Record into the twenty placeholders of the INSERT in createQuery. Placeholder n takes
 * the n-th column in that column list, so a change on one side must be mirrored on the other.
 */
class VideoInsertAdapter extends EntityInsertionAdapter<Record> {

    final VideoDaoImpl dao;

    VideoInsertAdapter(VideoDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Record entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getQuality());
        stmt.bindLong(10, entity.getBitrate());
        stmt.bindLong(11, entity.getChannels());
        stmt.bindLong(12, entity.getCount());
        stmt.bindLong(13, entity.getIndex());
        // The nullable strings go through bindNull when null rather than bindString, so a missing
        // value is stored as SQL NULL.
        if (entity.getTitle() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, entity.getTitle());
        }
        if (entity.getArtist() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, entity.getArtist());
        }
        if (entity.getKey() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, entity.getKey());
        }
        if (entity.getUrl() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, entity.getUrl());
        }
        if (entity.getCover() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.getCover());
        }
        // Stored as 1 or 0. The readers turn any non-zero value back into true.
        stmt.bindLong(19, entity.isSelected() ? 1L : 0L);
        if (entity.getExtra() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, entity.getExtra());
        }
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL before the insert. OR REPLACE deletes a conflicting
        // existing row first, so inserting a Record with a known id overwrites that row.
        return "INSERT OR REPLACE INTO `video`(`video_id`,`folder_id`,`video_size`,`date_modified`,`video_duration`,`video_last_watch_time`,`video_last_watch_progress`,`video_width`,`video_height`,`audio_track`,`video_audio_track_index`,`thumbnail_error_count`,`video_play_count`,`video_title`,`video_thumbnail`,`video_path`,`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
