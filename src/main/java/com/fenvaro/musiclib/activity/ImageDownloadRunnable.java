package com.fenvaro.musiclib.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvaro.musiclib.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture of the web cover search and hands it to the activity, which saves it as
 * the cover. A picture that can't be fetched or decoded is skipped.
 */
class ImageDownloadRunnable implements Runnable {
    final InternetArtWorkActivity activity;
    final String url;

    ImageDownloadRunnable(InternetArtWorkActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    activity.saveBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            Logger.debug("", "Error##" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
