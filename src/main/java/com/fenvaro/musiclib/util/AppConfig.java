package com.fenvaro.musiclib.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fenvaro.musiclib.CooApplication;

/**
 * Values of the screen, the storage root and the app's build that the library reads.
 */
public class AppConfig {

    /** The theme whose widgets are the nine family; the other themes use the transparent widgets. */
    public static String nineThemeName = "nine";
    /** The main screen: notification and widgets open it. */
    public static String mainActivity = "musicplayer.theme.bass.equalizer.activity.MainActivity";
    /** Random mode steps through the list in order instead of at random. */
    public static boolean sequentialShuffle = false;
    public static boolean shuffleDisabled = false;
    public static boolean lockScreenEnabled = true;
    public static boolean screenLockHidden = false;
    /** Selection for playlist members; null takes every member. */
    public static String selection = null;
    public static float density = 1f;
    public static int screenWidth;
    public static int statusBarHeight;
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String DIR_ROOT = rootPath;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // The app's widgets are the nine family (the widget dialog pins those), opening the main screen.
        if (CooApplication.lyricTitle.isEmpty()) {
            CooApplication.lyricTitle = nineThemeName;
        }
        if (CooApplication.lyricArtist.isEmpty()) {
            CooApplication.lyricArtist = mainActivity;
        }
    }

    /**
     * m:ss of a time in seconds.
     */
    public static String formatTime(int seconds) {
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
