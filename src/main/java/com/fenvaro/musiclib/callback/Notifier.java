/*
 * Marker interface with no methods, implemented by ChangeDispatcher.
 */
package com.fenvaro.musiclib.callback;

public interface Notifier {
}
