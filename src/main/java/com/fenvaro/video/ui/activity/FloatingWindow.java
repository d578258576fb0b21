package com.fenvaro.video.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The player's floating window: the video view in a system overlay that can be dragged and
 * resized.
 */
class FloatingWindow {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;
    private boolean dragEnable = true;
    private float lastX;
    private float lastY;

    FloatingWindow(Context context, int width, int height) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = width;
        params.height = height;
    }

    @SuppressLint("ClickableViewAccessibility")
    void show(View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        view = content;
        view.setOnTouchListener((v, event) -> {
            if (!dragEnable) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                params.x += (int) (event.getRawX() - lastX);
                params.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                windowManager.updateViewLayout(view, params);
            }
            return false;
        });
        windowManager.addView(view, params);
    }

    boolean isShowing() {
        return view != null;
    }

    void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    int getWindowWidth() {
        return params.width;
    }

    void resize(int width, int height) {
        params.width = width;
        params.height = height;
        if (view != null) {
            windowManager.updateViewLayout(view, params);
        }
    }

    void close() {
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
