/*
 * Holds one set of overlay window parameters and adds or removes views in a full-screen overlay
 * through the system WindowManager. The constructor picks the overlay type for the platform
 * version and fixes the format, flags, gravity and size. attachView and detachView then reuse
 * those parameters, each acting only when the view's parent state allows it.
 */
package com.fenvaro.musiclib.slide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindow {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


    public FloatingWindow(int screenWidth, int screenHeight, Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; older versions
            // take TYPE_SYSTEM_ALERT.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's area pass to the windows behind
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置窗口初始停靠位置
        layoutParams.gravity = Gravity.RIGHT;
        // 设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getScreenWidth() {
        if (windowManager != null) {
            // Width of the default display in pixels; the method returns 0 when no window manager
            // was obtained.
            return  windowManager.getDefaultDisplay().getWidth();
        }
        return 0;
    }

    public boolean isAttached() {
        // True whenever the system service was obtained; it does not track whether a view has been
        // added.
        return windowManager != null;
    }

    public void attachView(View view) {
        // A view that already has a parent is skipped, so a second attach of the same view does
        // nothing.
        if (isAttached() && view.getParent() == null) {
            windowManager.addView(view, layoutParams);
        }
    }

    public void detachView(View view) {
        // Only a view with a parent is removed, so detaching a view that was never attached does
        // nothing.
        if (isAttached() && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }
}
