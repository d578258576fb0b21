/*
 * Static helpers for resizing a view, setting its margins and reading the display's size in
 * pixels.
 */
package musicplayer.theme.bass.equalizer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewUtils {
    public static void setSize(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Layout params are reassigned only when a dimension differs, because setLayoutParams
        // requests a new layout. A view that has no layout params yet throws a
        // NullPointerException here.
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setMargins2(View view, int l, int t, int r, int b) {
        if (view == null) return;
        // Margins are applied only when the params support them; otherwise the call does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display reports the area available to the app, which can
        // exclude system bars, so the result can be smaller than the physical screen.
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        return w;
    }

    public static int getScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int h = dm.heightPixels;

        return h;
    }
}
