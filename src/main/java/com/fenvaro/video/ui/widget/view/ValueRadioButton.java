/*
 * Reads an extra string value from a layout attribute when the button is inflated and exposes it
 * alongside the button text.
 */
package com.fenvaro.video.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import musicplayer.theme.bass.equalizer.R;

/**
 * A radio button carrying a value (attribute value) besides its text.
 */
public class ValueRadioButton extends AppCompatRadioButton {
    private final String value;

    public ValueRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton);
        // Null when the layout does not set the attribute.
        value = array.getString(R.styleable.ValueRadioButton_value);
        // Returns the TypedArray to the shared pool once the value is read.
        array.recycle();
    }

    public String getValue() {
        return value;
    }
}
