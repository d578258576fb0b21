/*
 * Applies immersive window settings once, on the first global layout of the activity's decor view,
 * and then removes itself. On Lollipop and later it lays content out under the status and
 * navigation bars with sticky immersive mode and colours both bars. On P and later it also lets
 * content use display cutouts.
 */
package com.fenvaro.video.ui.activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.media.video.util.VideoUtils;

class ImmersiveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final VideoPlayActivity activity;

    ImmersiveLayoutListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Window window = activity.getWindow();
        // Below Lollipop no setting is applied, but the listener is still removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // This flag is needed for setStatusBarColor and setNavigationBarColor to have any
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x64000000);
            window.setNavigationBarColor(0x64000000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Short-edges mode lets the layout reach into a cutout on the short edges;
                // setAttributes applies the change.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }

            if (VideoUtils.isXiaomiDevice()) {
                try {
                    // addExtraFlags is not part of the public Window API, so it is looked up by
                    // reflection, and a missing method is only logged.
                    Method layoutMethod = Window.class.getMethod("addExtraFlags", new Class[]{int.class});
                    layoutMethod.invoke(activity.getWindow(), new Object[]{1792});
                } catch (Exception e) {
                    Log.i("Error", "addExtraFlags not found.");
                }
            }
        }
        // Removing the listener stops the settings from being applied again on every later layout
        // pass.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
