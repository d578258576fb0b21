/*
 * Two static checks about the running device: whether its build brand reads as the Xiaomi brand,
 * and whether its screen-size bucket is large or above.
 */
package com.fenvaro.musiclib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtils {

    public static boolean isXiaomiDevice() {
        String band=Build.BRAND;
        String manufacuter=Build.MANUFACTURER;
        boolean isXiaomi=false;
        String xiaoMi="xiaomi";
        // Exact, case-sensitive match, so a brand reported as "Xiaomi" returns false.
        if(xiaoMi.equals(band)){
            isXiaomi=true;
        }
        return isXiaomi;
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
