package com.fenvaro.visualizerlib.utils;

import android.util.Log;

/**
 * Debug output of the visualizer library, under one tag when none is given.
 */
public class DebugLog {
    private static final String TAG = "Visualizer";

    public static void log(String tag, String message) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }
}
