/*
 * Shows three bars from an inflated layout, coloured from a styleable attribute, and registers a
 * global layout listener on each bar. The attributes must be read first because initViews applies
 * barColor. Each layout listener class receives this view.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import musicplayer.theme.bass.equalizer.R;

/**
 * Equalizer view
 */
public class EqualizerView extends LinearLayout  {
    View bar1;
    View bar2;
    View bar3;
    Boolean running = false;
    int barColor;
    int animDuration;
    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EqualizerView, 0, 0);

        try {
            // Styleable index 1 gives the bar colour, black by default; index 0 gives the
            // duration, 3000 by default.
            barColor = attributes.getInt(1, Color.BLACK);
            animDuration = attributes.getInt(0, 3000);
        } finally {
            // Recycling in finally releases the TypedArray even if reading throws.
            attributes.recycle();
        }
    }

    private void initViews() {
        // attachToRoot true adds the bars as children of this layout, so findViewById finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_equalizer, this, true);
        bar1 = findViewById(R.id.music_bar1);
        bar2 = findViewById(R.id.music_bar2);
        bar3 = findViewById(R.id.music_bar3);
        bar1.setBackgroundColor(barColor);
        bar2.setBackgroundColor(barColor);
        bar3.setBackgroundColor(barColor);
        setupLayoutListeners();
    }

    private void setupLayoutListeners() {
        bar1.getViewTreeObserver().addOnGlobalLayoutListener(new EqualizerFirstLayoutListener(this));
        bar2.getViewTreeObserver().addOnGlobalLayoutListener(new EqualizerSecondLayoutListener(this));
        bar3.getViewTreeObserver().addOnGlobalLayoutListener(new EqualizerThirdLayoutListener(this));
    }
}
