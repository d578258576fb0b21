package com.fenvaro.musiclib.lastfm.callback;

import com.fenvaro.musiclib.lastfm.response.ArtistInfo;

/**
 * Each handled request ends in exactly one method. artistInfo may be null.
 */
public interface ArtistInfoCallback {
    /**
     * Called once we've retrieved artist info
     *
     * @param artistInfo the retrieved artist info
     */
    void onSuccess(ArtistInfo artistInfo);

    /**
     * Called if querying for artist info failed
     */
    void onFailure();
}
