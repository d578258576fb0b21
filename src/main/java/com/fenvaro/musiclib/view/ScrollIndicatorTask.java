/*
 * When LyricsView2 has both a handler and a player, this Runnable reschedules updateTask one
 * second out. It also makes lyricView visible and sets it to the current getIndex().
 */
package com.fenvaro.musiclib.view;

import android.view.View;

class ScrollIndicatorTask
implements Runnable {
    final LyricsView2 lyricsView;

    ScrollIndicatorTask(LyricsView2 lyricsView2){
        this.lyricsView = lyricsView2;
    }

    @Override
    public void run() {
        try {
            if (lyricsView.handler != null && lyricsView.player != null) {
                // Removing before posting leaves at most one pending updateTask from this path, so
                // repeated runs push it back instead of stacking copies.
                lyricsView.handler.removeCallbacks(lyricsView.updateTask);
                lyricsView.handler.postDelayed(lyricsView.updateTask, 1000);
                lyricsView.lyricView.setVisibility(View.VISIBLE);
                lyricsView.lyricView.setIndex(lyricsView.getIndex());
                return;
            }
        }
        catch (Exception exception) {
            return;
        }
    }
}
