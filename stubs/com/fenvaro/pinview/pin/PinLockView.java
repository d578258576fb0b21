// Stand-in for the maker's PIN view library (com.fenvaro.pinview, not published): a keypad of
// digits 1-9, 0 and delete; when the set number of digits is entered it tells its listener.
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private IndicatorDots dots;
    private PinInputListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    private void press(String key) {
        if ("\u232B".equals(key)) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < pinLength) {
            pin.append(key);
        }
        if (dots != null) {
            dots.update(pin.length());
        }
        if (pin.length() == pinLength && listener != null) {
            listener.onPinComplete(pin.toString());
        }
    }

    public void setPinLength(int length) {
        pinLength = length;
        if (dots != null) {
            dots.setLength(length);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        dots = indicatorDots;
        dots.setLength(pinLength);
    }

    public void setPinLockListener(PinInputListener pinInputListener) {
        listener = pinInputListener;
    }

    public void clearPin() {
        pin.setLength(0);
        if (dots != null) {
            dots.update(0);
        }
    }
}
