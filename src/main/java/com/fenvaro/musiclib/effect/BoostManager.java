/*
 * Shows a single BoostView as a sub-panel window near the top of the screen and passes it a level.
 * The view and its layout params are static, so every BoostManager instance shares one on-screen
 * view. show always detaches the current view before building a new one. showWithLevel rebuilds
 * the view only when its key differs from lastKey; otherwise it just updates the level.
 */
package com.fenvaro.musiclib.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenvaro.musiclib.view.BoostView;

public class BoostManager {
    private final String tag = "BoostManager";
    /**
     * Static, so isShowing and remove see the same view from any instance; null means nothing is
     * attached.
     */
    private static BoostView boostView;
    private WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    /**
     * Key passed to the last showWithLevel call. remove clears it, so the next call rebuilds the
     * view whatever its key.
     */
    public static String lastKey;

    /**
     * 显示BoostView
     */
    public void show(Context context) {
        // Detaching first means each show call produces a fresh view instead of reusing an
        // attached one.
        remove(context);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (boostView == null) {

            boostView = new BoostView(context);

            if (layoutParams == null) {

                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Offset down from the top edge: on a screen 2000 px tall the view sits 400 px
                // down.
                layoutParams.y = screenHeight / 5;
            }
            boostView.setLayoutParams(layoutParams);
            try {
                windowManager.addView(boostView, layoutParams);
            } catch (Exception e) {
                // A failed add leaves boostView null, so isShowing reports false and a later show
                // tries again.
                boostView = null;
            }
        }
    }

    /**
     * 从界面中移移除
     */
    public void remove(Context context) {

        if (boostView != null && context != null) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeViewImmediate(boostView);
            boostView = null;
            layoutParams = null;
            lastKey = null;
        }
    }


    public void showWithLevel(Activity context, String key, int level) {
        // A repeated key only updates the level. For example, a second call with key "a" after "a"
        // skips the remove and show.
        if (!key.equals(lastKey)) {
            remove(context);
            show(context);
        }
        if (boostView != null) {
            boostView.setVolume(level);
        }


        lastKey = key;
    }

    /**
     * 是否正在显示中
     */
    public boolean isShowing() {
        return boostView != null;
    }

}
