/*
 * Shared static defaults for the visualizer. presetColors fills the color picker grid in order, so
 * picker positions index this array.
 */
package com.fenvaro.visualizerlib.utils;

import android.graphics.Color;

public class VisualizerConfig {
    public static boolean enabled = true;
    public static boolean visible = true;
    public static int defaultColor = Color.BLACK;
    public static String fragmentIndexKey = "Visualizer_Fragment_Index";
    public final static int[] presetColors = new int[]{Color.BLUE, Color.RED,
            Color.YELLOW, Color.GREEN, Color.GRAY};//默认颜色
    public final static int[] presetOffsets = new int[]{0, 70, 190, 257, 600};

}
