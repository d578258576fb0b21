/*
 * Turns a caller-supplied query into a LiveData list of Record that reloads when the video table
 * changes. The first time compute runs, it registers a VideoTableObserver with the database's
 * invalidation tracker. It then runs the query and maps each row through VideoDaoImpl.readVideo.
 * The observer calls invalidate(), which makes ComputableLiveData run compute again.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.Record;

import java.util.ArrayList;
import java.util.List;

class VideoQueryLiveData extends ComputableLiveData<List<Record>> {

    final VideoDaoImpl dao;

    private InvalidationTracker.Observer observer;
    final SupportSQLiteQuery query;

    VideoQueryLiveData(VideoDaoImpl dao, SupportSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    protected List<Record> compute() {
        // The null check limits each instance to one registered observer, however many times it
        // recomputes.
        if (observer == null) {
            observer = new VideoTableObserver(this, "video");
            dao.database.getInvalidationTracker().addObserver(observer);
        }

        List<Record> _result;
        final Cursor _cursor = dao.database.query(query);
        try {
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Record _item = dao.readVideo(_cursor);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }
}
