/*
 * Reacts to window inset changes by repositioning a view around the navigation bar and telling a
 * VisibilityListener whether the bar is showing. The bar counts as shown when the bottom system
 * inset equals the navigation bar height from resources. In that case layout goes through
 * SystemUiUtils.adjustViewMarginForNav and onShow is called; otherwise only a top margin is set
 * and onHide is called. SystemUiUtils.applyWindowInsetsWithCallback installs it on the window's
 * decor view.
 */
package com.fenvaro.musiclib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

import android.widget.RelativeLayout;

import com.fenvaro.musiclib.callback.VisibilityListener;

public final class InsetsCallbackListener implements View.OnApplyWindowInsetsListener {
    private final Activity activity;
    private final View view;
    /**
     * Set from isLand; true selects DrawerLayout params and false selects RelativeLayout params.
     */
    private final boolean expanded;
    private final VisibilityListener callback;

    public InsetsCallbackListener(Activity activity, View view, boolean isLand, VisibilityListener callback) {
        this.activity = activity;
        this.view = view;
        this.expanded = isLand;
        this.callback = callback;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        // 底部高度
        if (windowInsets != null) {
            int bottomHeight = windowInsets.getSystemWindowInsetBottom();
            boolean hasNavigationBar = bottomHeight == SystemUiUtils.getNavigationBarHeight(activity) ? true : false;
            if (hasNavigationBar) {
                // 显示底部布局.
                SystemUiUtils.adjustViewMarginForNav(activity, view, expanded);
                callback.onShow();
            } else { //隐藏底部导航栏
                if (expanded) {
                    // Requires the view to sit in a DrawerLayout, or the cast throws. Example: a
                    // bar height of 126 px gives a top margin of 126 / 2 + 5 = 68.
                    DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(0, (SystemUiUtils.getNavigationBarHeight(activity) / 2 + 5), 0, 0);
                    view.setLayoutParams(params);
                    callback.onHide();
                } else {
                    final int navigationheight = SystemUiUtils.hasNavigationBar(activity) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            ? SystemUiUtils.getNavigationBarHeight(activity)
                            : SystemUiUtils.getNavBarHeightFromDisplay(activity);
                    // This branch edits v, the view the insets were dispatched to, rather than the
                    // stored view, and its params must be RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    params1.setMargins(0, (navigationheight / 2 + 5), 0, 0);
                    v.setLayoutParams(params1);
                    callback.onHide();
                }
            }
        }
        // Insets are returned unchanged, so they are not consumed here.
        return windowInsets;
    }
}
