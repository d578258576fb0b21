package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;

import app.model.RecordSnapshot;

import java.util.List;

/**
 * Rows of the recycle_bin table, as RecordSnapshot.
 */
public interface RecycleBinDao {
    long insert(RecordSnapshot video);

    void delete(RecordSnapshot... videos);

    LiveData<List<RecordSnapshot>> getAll();
}
