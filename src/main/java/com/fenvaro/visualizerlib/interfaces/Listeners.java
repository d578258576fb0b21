package com.fenvaro.visualizerlib.interfaces;

/**
 * Only a holder for nested listener types. It declares no methods of its own.
 */
public interface Listeners {
    /**
     * Listener for show/hide of UI elements
     */
    interface StateListener {
        /**
         * Callback that UI elements are now showing
         */
        void onShown();

        /**
         * Callback to notify that UI elements are now hidden
         */
        void onHidden();
    }
}
