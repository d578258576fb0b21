package com.fenvaro.musiclib.explosionfield;

import android.content.res.Resources;

/**
 * dp to pixel conversion by the density of the system display, rounded to the nearest pixel.
 */
class DensityUtils {

    static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
