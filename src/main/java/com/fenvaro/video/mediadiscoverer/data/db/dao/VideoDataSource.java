/*
 * Declares the operations on the video table: single and batch updates and deletes, an insert
 * returning the new row id, per-folder and full reads, and LiveData queries. MediaDatabase_Impl
 * implements it with VideoDaoImpl.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.Record;

import java.util.Collection;
import java.util.List;

/**
 * Rows of the video table, as Record.
 */
public interface VideoDataSource {
    void update(Record... records);

    long insert(Record record);

    LiveData<List<Record>> observeQueryResults(SupportSQLiteQuery query);

    void delete(Record... records);

    void delete(Collection<Record> records);

    void update(List<Record> records);

    void updateTitleAndPath(long id, String title, String path);

    List<Record> getVideosByFolder(long folderId);

    List<Record> getAllVideos();

    LiveData<List<Record>> observeQuery(SupportSQLiteQuery query);
}
