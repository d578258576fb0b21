/*
 * Supplies the shared UPDATE that sets video_title and video_path by video_id.
 * VideoDaoImpl.updateTitleAndPath binds positions 1, 2 and 3 in that order.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class VideoTitlePathUpdate extends SharedSQLiteStatement {

    final VideoDaoImpl dao;

    VideoTitlePathUpdate(VideoDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "UPDATE video SET video_title = ?, video_path = ? WHERE video_id = ?";
    }
}
