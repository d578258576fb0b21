package com.fenvaro.musiclib.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isXiaomiDevice() {
        String band=Build.BRAND;
        String manufacuter=Build.MANUFACTURER;
        boolean isXiaomi=false;
        String xiaoMi="xiaomi";
        // The comparison is case-sensitive: only a brand of exactly "xiaomi" matches.
        if(xiaoMi.equals(band)){
            isXiaomi=true;
        }
        return isXiaomi;
    }
}
