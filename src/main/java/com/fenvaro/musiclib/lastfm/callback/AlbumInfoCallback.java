package com.fenvaro.musiclib.lastfm.callback;

import com.fenvaro.musiclib.lastfm.response.AlbumInfo;

/**
 * Each handled request ends in exactly one method. albumInfo may be null.
 */
public interface AlbumInfoCallback {
    /**
     * Called once we've retrieved album info
     *
     * @param albumInfo the retrieved album info
     */
    void onSuccess(AlbumInfo albumInfo);

    /**
     * Called if querying for album info failed
     */
    void onFailure();
}
