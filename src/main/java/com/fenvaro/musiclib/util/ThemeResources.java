/*
 * Static lookup tables for six selectable themes, kept as parallel arrays. The same index in the
 * names, colors, accents, gradient pairs, selector drawables and preview drawables describes one
 * theme, so entries must be added or reordered in all of them together. BACKGROUNDS is the same
 * array object as themePreviews. tabTitleResIds holds five tab title strings and is not indexed by
 * theme.
 */
package com.fenvaro.musiclib.util;

import musicplayer.theme.bass.equalizer.R;

public class ThemeResources {
    /**
     * 存放支持的主题名
     */
    public final static String[] themeNames = {"DARK GRAY", "VIOLET BLUE", "INK CYAN", "HAZE BLUE",
            "ELECTRIC VIOLET", "BURNING ORANGE"};
    /**
     * 存放支持的主题颜色
     */
    public final static int[] themeColors = {-15592942, -14998449, -16244427, -14207934, -12306308,
            -9232850};
    /**
     * final fixes only the array references; elements stay writable, so changing an entry here
     * changes it for every user of the array.
     */
    public final static int[] themeAccents = {-16711912, -16750849, -8509185, -65422, -16384, -16711684};
    /**
     * 存放支持的主题渐变色
     */
    public final static int[][] themeGradients = {
            {-13816785, -14606047},
            {-14998450, -10672054},
            {-16774094, -16745605},
            {-13877680, -10654345},
            {-11125586, -13150542},
            {-3525016, -4309449}};
    /**
     * 存放支持的主题选择器图片
     */
    public final static int[] themeSelectors = {R.drawable.theme01_selector, R.drawable.theme02_selector,
            R.drawable.theme03_selector, R.drawable.theme04_selector, R.drawable.theme05_selector, R.drawable.theme06_selector};

    /**
     * 存放支持的主题预览图
     */
    public final static int[] themePreviews = {R.drawable.theme01, R.drawable.theme02, R.drawable.theme03, R.drawable.theme04,
            R.drawable.theme05, R.drawable.theme06};

    /**
     * Background of each theme's screens: its picture.
     */
    public final static int[] BACKGROUNDS = themePreviews;

    /**
     * Tab title
     */
    public final static int[] tabTitleResIds = {R.string.track, R.string.search_artist, R.string.album, R.string.playlist, R.string.folder};
}
