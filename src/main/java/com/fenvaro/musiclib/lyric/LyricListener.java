package com.fenvaro.musiclib.lyric;

/**
 * Events of the full lyric view: a line is dragged under the indicator, the view is tapped, or
 * the drag is over and the seek controls may go.
 */
public interface LyricListener {
    void onLineSelected(int index);

    void onCollapse();

    void onClick();

    void onDismissLyricCtrl();
}
