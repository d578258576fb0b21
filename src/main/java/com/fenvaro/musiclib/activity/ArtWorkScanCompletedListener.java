/*
 * Runs once the media scanner finishes with a saved artwork file. It stores the image path as a
 * preference keyed by the activity's itemId, returns it as the "imagePath" result extra with
 * RESULT_OK, and closes the activity.
 */
package com.fenvaro.musiclib.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fenvaro.musiclib.model.PreferenceUtils;

class ArtWorkScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final InternetArtWorkActivity activity;
    final String imagePath;

    ArtWorkScanCompletedListener(InternetArtWorkActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The scanner's own path and uri are ignored; the value stored is the imagePath given at
        // construction.
        PreferenceUtils.putPreference(activity.getApplication(), String.valueOf(activity.itemId), imagePath);
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
