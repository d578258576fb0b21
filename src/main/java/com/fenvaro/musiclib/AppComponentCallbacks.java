/*
 * Passes system memory pressure on to Glide's image cache. Low memory and the UI being hidden both
 * clear its memory cache, and every trim level is also forwarded to Glide's own trimMemory.
 */
package com.fenvaro.musiclib;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.bumptech.glide.Glide;

class AppComponentCallbacks implements ComponentCallbacks2 {

    final CooApplication app;

    AppComponentCallbacks(CooApplication app) {
        this.app = app;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        Glide.get(app.getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(app.getApplicationContext()).clearMemory();
        }
        Glide.get(app.getApplicationContext()).trimMemory(level);
    }
}
