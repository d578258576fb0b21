package com.fenvaro.visualizerlib.interfaces;

/**
 * Allows a fragment to ask activity for refresh
 */
public interface Refreshable {
     /**
     * Asks the activity to refresh bitmap and repaint
     */
     void refresh();
}
