/*
 * Callback interface that reports a selection either as a Uri or as a path string.
 */
package com.fenvaro.musiclib.util;

import android.net.Uri;

public interface ResultCallback{
    void onUriSelected(Uri uri);
    void onPathSelected(String path);
}
