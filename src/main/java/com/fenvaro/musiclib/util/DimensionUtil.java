package com.fenvaro.musiclib.util;

import android.content.Context;

/**
 * dp to pixel conversion by the screen density, rounded to the nearest pixel.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
