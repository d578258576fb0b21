/*
 * Single-method callback that FragmentNavigator implementations accept and remove.
 */
package com.fenvaro.musiclib.callback;

public interface RefreshListener {
    void onRefresh();
}
