// Stand-in for the maker's SDK window helper: full-screen window for the splash.
package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {
    public static void setup(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
