package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Listens to the video table. Each invalidation reported for it calls invalidate() on the owning
 * VideoSearchLiveData.
 */
class VideoQueryObserver extends InvalidationTracker.Observer {

    final VideoSearchLiveData owner;

    VideoQueryObserver(VideoSearchLiveData owner, String tableName, String... tableNames) {
        super(tableName, tableNames);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }

}
