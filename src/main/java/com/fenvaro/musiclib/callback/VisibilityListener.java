/*
 * Callback pair for an object being shown and being hidden.
 */
package com.fenvaro.musiclib.callback;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
