package com.fenvaro.marquee;

/*
 * Stand-in for the maker's marquee (edge light) library, which is not published. The one global
 * look of the edge light: its three colours, the settings screen's icons and colours and which of
 * its controls show. Set through the Builder; apply() makes it current.
 */

import android.graphics.Color;

public class MarqueeSettings {
    static MarqueeSettings current = new MarqueeSettings();

    boolean defaultMode = true;
    int soundOnIcon;
    int soundOffIcon;
    int thumbOnIcon;
    int thumbOffIcon;
    int seekBarColor = Color.GRAY;
    int normalColor = Color.LTGRAY;
    boolean soundVisible = true;
    boolean seekBarVisible = true;
    boolean themeEnabled;
    int themeColor;
    int[] colors = {Color.parseColor("#00cef6"), Color.parseColor("#00ff4f"), Color.parseColor("#fffa00")};

    public static class Builder {
        private final MarqueeSettings settings = new MarqueeSettings();

        /** true (the default): the settings screen shows full screen; false: with the status bar. */
        public Builder setDefaultMode(boolean defaultMode) {
            settings.defaultMode = defaultMode;
            return this;
        }

        public Builder setSoundOnIcon(int res) {
            settings.soundOnIcon = res;
            return this;
        }

        public Builder setSoundOffIcon(int res) {
            settings.soundOffIcon = res;
            return this;
        }

        public Builder setThumbOnIcon(int res) {
            settings.thumbOnIcon = res;
            return this;
        }

        public Builder setThumbOffIcon(int res) {
            settings.thumbOffIcon = res;
            return this;
        }

        public Builder setSeekBarColor(int color) {
            settings.seekBarColor = color;
            return this;
        }

        public Builder setNormalColor(int color) {
            settings.normalColor = color;
            return this;
        }

        public Builder setSoundVisible(boolean visible) {
            settings.soundVisible = visible;
            return this;
        }

        public Builder setSeekBarVisible(boolean visible) {
            settings.seekBarVisible = visible;
            return this;
        }

        public Builder setThumbColor(int color) {
            return this;
        }

        public Builder setThemeEnabled(boolean enabled) {
            settings.themeEnabled = enabled;
            return this;
        }

        /** A drawable resource, the background of the settings screen's colour row. */
        public Builder setThemeColor(int res) {
            settings.themeColor = res;
            return this;
        }

        public Builder setFirstColor(String color) {
            settings.colors[0] = Color.parseColor(color);
            return this;
        }

        public Builder setSecondColor(String color) {
            settings.colors[1] = Color.parseColor(color);
            return this;
        }

        public Builder setThirdColor(String color) {
            settings.colors[2] = Color.parseColor(color);
            return this;
        }

        public void apply() {
            current = settings;
        }
    }
}
