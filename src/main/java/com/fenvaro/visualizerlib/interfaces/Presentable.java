package com.fenvaro.visualizerlib.interfaces;

/**
 * Represents an object that can be presented in a ListView
 */
public interface Presentable {
    /**
     * Returns a string for use as a primary title for a ListView entry of this object
     */
    String getTitle();

     /**
     * Returns a string for use as a secondary title for a ListView entry of this object
     */
    String getSubtitle();

    /**
     * clear and reset are separate operations. What each one does is left to the implementer.
     */
    void clear();

    String getPath();

    void reset();

    boolean isEnabled();

    String getName();
}
