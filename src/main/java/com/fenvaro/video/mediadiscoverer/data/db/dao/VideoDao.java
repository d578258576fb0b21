/*
 * Declares the operations on stored Owner entries: a single insert returning a long, delete and
 * update by varargs or collection, a title-and-path update by id, lookups by id, path or search
 * string, and LiveData streams for caller-built queries.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.model.Group;
import app.model.Owner;

import java.util.Collection;
import java.util.List;

public interface VideoDao {
    long insert(Owner channel);

    void delete(Owner... channels);

    void update(Owner... channels);

    void updateTitleAndPath(long id, String title, String path);

    void delete(Collection<Owner> channels);

    Owner getVideoById(long id);

    Owner findVideoByPath(String path);

    List<Owner> findVideos(String keyword);

    List<Owner> getAllVideos();

    LiveData<List<Owner>> observeQueryResults(SupportSQLiteQuery query);

    LiveData<List<Group>> observeQuery(SupportSQLiteQuery query);

}
