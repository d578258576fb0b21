/*
 * Produces the LiveData behind VideoDaoImpl.observeQuery: a list of Record that is recomputed
 * whenever the video table is reported changed. On its first compute, it registers a
 * VideoQueryObserver that calls invalidate() on this instance. Each compute runs the stored query,
 * maps rows with readVideo and closes the cursor.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.Record;

import java.util.ArrayList;
import java.util.List;

class VideoSearchLiveData extends ComputableLiveData<List<Record>> {

    final VideoDaoImpl dao;

    private InvalidationTracker.Observer observer;
    final SupportSQLiteQuery query;

    VideoSearchLiveData(VideoDaoImpl dao, SupportSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    protected List<Record> compute() {
        // Registration happens once; later recomputations find the observer already set and skip
        // it.
        if (observer == null) {
            observer = new VideoQueryObserver(this, "video");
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
