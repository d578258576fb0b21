package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages of the visualizer library, shown as a toast in the lower part of the visualizer
 * area. Errors show only in debug mode.
 */
public class ToastUtils {
    private static Context context;
    private static int yOffset;
    private static boolean debug;
    private static Toast current;

    /**
     * @param screenSize   size of the screen
     * @param displaySize  size of the area the visualizer covers
     */
    public static void setup(Activity activity, Point screenSize, Point displaySize) {
        context = activity.getApplicationContext();
        yOffset = Math.min(screenSize.y, displaySize.y) / 8;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Hides the message showing, if any.
     */
    public static void reset() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static void showError(Throwable error) {
        if (debug) {
            showMessage(String.valueOf(error.getMessage()));
        }
    }

    public static void showMessage(int resId) {
        if (context != null) {
            showMessage(context.getString(resId));
        }
    }

    public static void showMessage(String message) {
        if (context == null) {
            return;
        }
        reset();
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        current.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        current.show();
    }
}
