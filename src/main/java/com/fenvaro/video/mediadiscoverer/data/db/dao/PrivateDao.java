package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.RecordDraft;

import java.util.List;

/**
 * Rows of the private table (videos moved into the vault), as RecordDraft.
 */
public interface PrivateDao {
    void save(RecordDraft... videos);

    long insert(RecordDraft video);

    void deleteById(long id);

    LiveData<List<RecordDraft>> getPrivateVideos(SupportSQLiteQuery query);
}
