/*
 * Deletes a Record's row from the video table by video_id. bind fills the single placeholder with
 * getId() only, so every other field is ignored, and an id that matches no row deletes nothing.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Record;

class VideoDeleteAdapter extends EntityDeletionOrUpdateAdapter<Record> {

    final VideoDaoImpl dao;

    VideoDeleteAdapter(VideoDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Record entity) {
        stmt.bindLong(1, entity.getId());
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `video` WHERE `video_id` = ?";
    }
}
