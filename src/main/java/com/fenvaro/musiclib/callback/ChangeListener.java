/*
 * Callback that receives the boolean flag ChangeDispatcher hands each listener.
 */
package com.fenvaro.musiclib.callback;

public interface ChangeListener {
    void onChanged(boolean change);
}
