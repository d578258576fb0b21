/*
 * Applies the same navigation-bar detection and margin logic as InsetsCallbackListener, without a
 * visibility callback; SystemUiUtils.applyWindowInsets installs it on the decor view. When the
 * bottom inset matches the resource navigation bar height, the view is laid out by
 * adjustViewMarginForNav; otherwise only its top margin changes.
 */
package com.fenvaro.musiclib.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final Activity activity;
    private final View view;
    private final boolean expanded;

    public InsetsListener(Activity activity, View view, boolean isLand) {
        this.activity = activity;
        this.view = view;
        this.expanded = isLand;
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
            } else { //隐藏底部导航栏
                if (expanded) {
                    // The cast assumes a DrawerLayout parent and is not guarded, unlike the
                    // portrait branch below.
                    DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(0, (SystemUiUtils.getNavigationBarHeight(activity) / 2 + 5), 0, 0);
                    view.setLayoutParams(params);
                } else {
                    try {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                view.getLayoutParams();
                        // Portrait with no visible bar uses a fixed 50 px top margin; any failure,
                        // such as a cast error, is logged and the view keeps its layout.
                        params.setMargins(0, 50, 0, 0);
                        view.setLayoutParams(params);
                    } catch (Throwable e) {
                        Logger.debug("", "Error##" + e.getMessage());
                    }
                }
            }
        }
        return windowInsets;
    }
}
