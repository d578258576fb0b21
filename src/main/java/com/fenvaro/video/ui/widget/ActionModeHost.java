package com.fenvaro.video.ui.widget;

/**
 * The screen hosting a video or folder list: told when the list enters or leaves selection mode.
 */
public interface ActionModeHost {
    void setActionModeActive(boolean active);
}
