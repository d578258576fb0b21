package com.fenvaro.video.ui.widget;

/**
 * The screen hosting the lists: told whether the video list (true) or the folder list is shown.
 */
public interface VideoModeHost {
    void setVideoMode(boolean videoMode);
}
