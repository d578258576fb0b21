/*
 * An empty interface: it declares no methods and carries no behavior.
 */
package com.fenvaro.musiclib.adapter;

public interface Marker {

}
