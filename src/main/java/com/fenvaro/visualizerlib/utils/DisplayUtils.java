/*
 * Reads display sizes in pixels, either from the activity's window display or from the context's
 * resource metrics.
 */
package com.fenvaro.visualizerlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

/**
 * Screen sizes in px.
 */
public class DisplayUtils {

    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        // Fills the Point with the size the window manager's default display reports.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
