/*
 * Puts one LyricsView2 in a floating overlay window above other apps, and lets callers move it
 * vertically, change its touch flags, swap its song and remove it. The view and its layout params
 * are static, so every instance of this class shares one overlay. isShowing and each mutator check
 * whether that view is non-null. show first removes any overlay already present, then builds fresh
 * params whose starting y comes from the saved preference key_desktop_lyrics_y, defaulting to a
 * third of the screen height.
 */
package com.fenvaro.musiclib.effect;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.view.LyricsView2;

public class LyricsWindowManager {
    private WindowManager windowManager;
    /**
     * Static like lyricsView; hide resets both to null, so the next show rebuilds them.
     */
    private static WindowManager.LayoutParams layoutParams;
    private static LyricsView2 lyricsView;

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private final String tag = "LyricsWindowManager";

    public void show(Context context, Music currentMusic,MediaPlayer mediaPlayer, final String type) {
        // After this call lyricsView is null, so the branch below always runs and a new view is
        // built with the given song, player and type.
        hide(context);
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (lyricsView == null) {
            lyricsView = new LyricsView2(context, currentMusic, mediaPlayer, type);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // NOT_FOCUSABLE keeps key input away from the overlay, and NOT_TOUCH_MODAL lets
                // touches outside its bounds reach the windows behind.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // With TOP gravity, y is the offset from the top. On a 1920-pixel-tall display
                // with no saved value, the overlay starts 640 pixels down.
                layoutParams.y = (int) PreferenceUtils.getPreference(context, "key_desktop_lyrics_y", screenHeight / 3);
            }
            lyricsView.setLayoutParams(layoutParams);
            windowManager.addView(lyricsView, layoutParams);
        }

    }

    public void hide(Context context) {
        if (lyricsView != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(lyricsView);
            lyricsView = null;
            layoutParams = null;
        }
    }

    public void updateLyrics(Music currentMusic,MediaPlayer mediaPlayer) {
        if (lyricsView != null) {
            lyricsView.setMusic(currentMusic,mediaPlayer);
        }
    }

    public boolean isShowing() {
        return lyricsView != null;
    }

    public void updatePosition(Context context, int x, int y) {
        if (lyricsView != null) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // Only y is applied, since x is not used, and the new value is not written back to the
            // preference here.
            layoutParams.y = y;
            windowManager.updateViewLayout(lyricsView, layoutParams);
        }
    }

    public void setTouchable(Context context, boolean touchable) {
        if (lyricsView != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // When true, four flags are ORed into the current set. When false, the flags are reset
            // to the same pair show starts with.
            if (touchable) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            lyricsView.setLayoutParams(layoutParams);
            windowManager.updateViewLayout(lyricsView, layoutParams);
        }
    }

    /**
     * Returns the overlay's current top offset, or 0 when nothing is shown.
     */
    public int getPosition(Context context) {
        if (lyricsView != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return layoutParams.y;
        }
        return 0;
    }

}
