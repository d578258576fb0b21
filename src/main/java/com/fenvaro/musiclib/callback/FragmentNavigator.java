/*
 * Contract for a host that shows fragments by tag and keeps RefreshListener callbacks that callers
 * add and remove.
 */
package com.fenvaro.musiclib.callback;

import androidx.fragment.app.Fragment;

/**
 * 处理Fragment跳转
 */
public interface FragmentNavigator {
    /**
     * 作用：显示某个Fragment
     * targetFragment：目标Fragment
     * tag：标记
     */
    void showFragment(Fragment targetFragment, String tag);

    void addRefreshListener(RefreshListener listener);

    void removeRefreshListener(RefreshListener listener);
}
