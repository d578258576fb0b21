/*
 * Holds a reusable DELETE that removes the video row whose video_id equals the one bound value. As
 * a SharedSQLiteStatement, it is compiled once and reused through acquire and release.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class VideoDeleteByIdStatement extends SharedSQLiteStatement {

    final VideoDaoImpl dao;

    VideoDeleteByIdStatement(VideoDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM video WHERE video_id = ?";
    }
}
