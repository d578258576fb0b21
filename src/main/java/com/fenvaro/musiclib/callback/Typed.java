/*
 * Exposes an integer type code through one getter for implementers.
 */
package com.fenvaro.musiclib.callback;

public interface Typed {
    int getType();
}
