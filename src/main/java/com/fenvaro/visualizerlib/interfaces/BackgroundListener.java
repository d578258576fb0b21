package com.fenvaro.visualizerlib.interfaces;

import android.net.Uri;

/**
 * Listener for the chosen background
 */
public interface BackgroundListener {
    /**
     * Called if a solid color was selected for the background
     */
    void changeColor();

    /**
     * Called with a chosen image given as a file path. changeImageUri gives it as a URI instead.
     */
    void changeImagePath(String path);

    /**
     * Called with the chosen URI for the background image
     */
    void changeImageUri(Uri backgroundUri);
}
