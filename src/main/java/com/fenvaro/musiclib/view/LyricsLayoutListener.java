/*
 * Turns drag and tap events from a LyricsLinearLayout into changes to a LyricsView2's floating
 * lyrics. A drag starts from the vertical offset saved in preferences and moves the lyrics through
 * lyricHelper while they are unlocked. When the drag ends, the new offset is read back and saved.
 * A tap toggles the controls, and both a tap and a drag end reschedule hideControlsTask.
 */
package com.fenvaro.musiclib.view;

import android.view.View;

import com.fenvaro.musiclib.model.PreferenceUtils;

class LyricsLayoutListener implements LyricsLinearLayout.OnMoveListener {
    final LyricsView2 lyricsView2;

    LyricsLayoutListener(LyricsView2 lyricsView2) {
        this.lyricsView2 = lyricsView2;
    }

    @Override
    public void onMoveStart() {
        // The start offset comes from the same preference key that onMoveEnd writes, with 0 when
        // nothing is saved.
        lyricsView2.lastPosition = (int) PreferenceUtils.getPreference(lyricsView2.getContext(), "key_desktop_lyrics_y", 0);
    }

    @Override
    public void move(int y) {
        // While locked, or before lyricHelper exists, drags are ignored.
        if (lyricsView2.lyricHelper == null || lyricsView2.locked) {
            return;
        }
        // The new offset is the start offset minus y. For example, a start of 200 and y of 30
        // gives 170, which is passed to updatePosition with 0 as its first value.
        lyricsView2.lastDuration = lyricsView2.lastPosition - y;
        lyricsView2.lyricHelper.updatePosition(lyricsView2.getContext(), 0, lyricsView2.lastDuration);
    }

    @Override
    public void onClick() {
        if (lyricsView2.handler != null) {
            lyricsView2.handler.removeCallbacks(lyricsView2.hideControlsTask);
        }
        // Visible controls lead to toggleLockImage(true) and hidden ones to
        // toggleLockImage(false). The hide task is then posted again, so the controls stay for
        // hideDelay after the last tap.
        if (lyricsView2.controlLayout.getVisibility() == View.VISIBLE) {
            lyricsView2.toggleLockImage(true);
        } else {
            lyricsView2.toggleLockImage(false);
        }
        if (lyricsView2.handler == null) {
            return;
        }
        lyricsView2.handler.removeCallbacks(lyricsView2.hideControlsTask);
        lyricsView2.handler.postDelayed(lyricsView2.hideControlsTask, lyricsView2.hideDelay);
    }

    @Override
    public void onMoveEnd() {
        // The position is read back from lyricHelper rather than computed here, and saved under
        // the key that onMoveStart reads.
        lyricsView2.lastPosition = lyricsView2.lyricHelper.getPosition(lyricsView2.getContext());
        lyricsView2.lastDuration = 0;
        PreferenceUtils.putPreference(lyricsView2.getContext(), "key_desktop_lyrics_y", lyricsView2.lastPosition);
        if (lyricsView2.handler == null) {
            return;
        }
        lyricsView2.handler.removeCallbacks(lyricsView2.hideControlsTask);
        lyricsView2.handler.postDelayed(lyricsView2.hideControlsTask, lyricsView2.hideDelay);
    }
}
