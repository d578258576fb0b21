/*
 * Turns a media-scanner completion into a ScanCallback. It always reports the path it was built
 * with, ignoring the scanner's own path argument.
 */
package com.fenvaro.visualizerlib.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageCompressor.ScanCallback callback;
    final String path;
    ScanListener(ImageCompressor.ScanCallback callback, String path){
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // With no callback, the finished scan is silently dropped.
        if (callback != null) {
            callback.scanCompleted(this.path);
        }
    }

}
