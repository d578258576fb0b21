// Stand-in for the maker's PIN view library (com.fenvaro.pinview, not published): told when the
// PIN view holds a full PIN.
package com.fenvaro.pinview.pin;

public abstract class PinInputListener {
    public abstract void onPinComplete(String pin);
}
