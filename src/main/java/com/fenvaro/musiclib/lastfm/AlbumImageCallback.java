/*
 * Turns an album lookup result into a single image URL for an ImageUrlListener. onSuccess scans
 * the image list for the first entry whose size label equals the one given at construction. If
 * none matches, or the match has an empty URL, it falls back to the middle entry. The listener is
 * called once per callback, and with null when the info or its image list is missing or empty, or
 * on failure.
 */
package com.fenvaro.musiclib.lastfm;

import com.fenvaro.musiclib.lastfm.callback.AlbumInfoCallback;
import com.fenvaro.musiclib.lastfm.response.AlbumInfo;
import com.fenvaro.musiclib.lastfm.response.LastFmImage;

/**
 * For use by {@link LastFmImages}
 */
final class AlbumImageCallback implements AlbumInfoCallback {

    final String size;
    final LastFmImages.ImageUrlListener listener;

    AlbumImageCallback(String size, LastFmImages.ImageUrlListener listener) {
        this.size = size;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final AlbumInfo albumInfo) {
        String imageUrl = null;
        if (albumInfo != null && albumInfo.images != null && albumInfo.images.size() > 0) {
            for (LastFmImage img : albumInfo.images) {
                // The comparison is an exact, case-sensitive match against size; entries with no
                // size label are skipped.
                if (img.size != null && img.size.equals(size)) {
                    imageUrl = img.url;
                    break;
                }
            }
            if (imageUrl == null || imageUrl.length() <= 0) {
                // The middle index is size / 2; for example, four images give index 2, and five
                // images also give index 2.
                int middle = albumInfo.images.size() / 2;
                imageUrl = albumInfo.images.get(middle).url;
            }
        }
        listener.onImageUrl(imageUrl);
    }

    @Override
    public void onFailure() {
        listener.onImageUrl(null);
    }
}
