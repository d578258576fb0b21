/*
 * Turns an artist lookup result into a single image URL for an ImageUrlListener. It uses the first
 * image labelled exactly "medium" and falls back to the middle entry when none matches or the URL
 * is empty. The listener gets null when the info or its image list is missing or empty, or when
 * the request fails.
 */
package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.callback.ArtistInfoCallback;
import com.fenvaro.musiclib.lastfm.response.ArtistInfo;
import com.fenvaro.musiclib.lastfm.response.LastFmImage;

/**
 * For use by {@link LastFmImages}
 */
final class ArtistImageCallback implements ArtistInfoCallback {

    final LastFmImages.ImageUrlListener listener;

    ArtistImageCallback(LastFmImages.ImageUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final ArtistInfo artistInfo) {
        String imageUrl = null;
        if (artistInfo != null && artistInfo.images != null && artistInfo.images.size() > 0) {
            for (LastFmImage img : artistInfo.images) {
                if (img.size != null && img.size.equals("medium")) {
                    imageUrl = img.url;
                    break;
                }
            }
            if (imageUrl == null || imageUrl.length() <= 0) {
                int middle = artistInfo.images.size() / 2;
                // For example, three images give index 1 and six images give index 3; the fallback
                // URL is passed on even if it is empty.
                imageUrl = artistInfo.images.get(middle).url;
            }
        }
        listener.onImageUrl(imageUrl);
    }

    @Override
    public void onFailure() {
        listener.onImageUrl(null);
    }
}
