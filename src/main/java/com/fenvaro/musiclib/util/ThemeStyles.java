/*
 * Single static accessor that returns the bottom_to_top style resource id.
 */
package com.fenvaro.musiclib.util;

import musicplayer.theme.bass.equalizer.R;

public class ThemeStyles {

    public static int getBottomToTopStyle(){
        return R.style.bottom_to_top;
    }
}
