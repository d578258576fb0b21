package com.fenvaro.musiclib.widget.nine;

import musicplayer.theme.bass.equalizer.R;

/**
 * 4x4 widget: the 4x2 one with a large cover (layout widget_4x4_nine).
 */
public class Widget4x4_nine extends Widget4x2_nine {

    private static Widget4x4_nine sInstance;

    public synchronized static Widget4x4_nine getInstance() {
        if (sInstance == null) {
            sInstance = new Widget4x4_nine();
        }
        return sInstance;
    }

    @Override
    int layout() {
        return R.layout.widget_4x4_nine;
    }
}
