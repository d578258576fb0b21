/*
 * Mixes two packed ARGB colors channel by channel and returns an opaque result. Alpha from either
 * input is ignored.
 */
package com.fenvaro.visualizerlib.utils;

public final class ColorBlender {
    /**
     * @param color1	32bit color
     * @param color2	32bit color
     * @param ratio	0.0 ~ 1.0
     * @return  blended two color
     */
    public static int blend(int color1, int color2, float ratio) {

        int red1 = 0xFF & (color1 >>> 16);
        int green1 = 0xFF & (color1 >>> 8);
        int blue1 = 0xFF & color1;
        int red2 = 0xFF & (color2 >>> 16);
        int green2 = 0xFF & (color2 >>> 8);
        int blue2 = 0xFF & color2;
        // ratio weights color1 and ratio2 weights color2, so 1 gives color1 and 0 gives color2.
        // For example, pure red and pure blue at 0.25 give red 63 and blue 191, which is
        // 0xFF3F00BF.
        float ratio2 = 1 - ratio;
        int red3 = (int)(red1 * ratio + red2 * ratio2);
        int green3 = (int)(green1 * ratio + green2 * ratio2);
        int blue3 = (int)(blue1 * ratio + blue2 * ratio2);

        // Clamping keeps each channel in 0..255 when ratio is outside 0..1. For example, ratio 2
        // on red 255 over 0 gives 510, which becomes 255.
        if(red3 > 0xFF) {
            red3 = 0xFF;
        } else if( red3 < 0) {
            red3 = 0;
        }

        if(green3 > 0xFF) {
            green3 = 0xFF;
        } else if( green3 < 0) {
            green3 = 0;
        }

        if(blue3 > 0xFF) {
            blue3 = 0xFF;
        } else if( blue3 < 0) {
            blue3 = 0;
        }
        return (0xFF << 24) | (red3 << 16) | (green3 << 8) | blue3;
    }

}
