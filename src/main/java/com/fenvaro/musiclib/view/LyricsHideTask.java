/*
 * A Runnable that calls toggleLockImage(true) on a LyricsView2. It then removes any pending
 * hideControlsTask from the view's handler, when a handler exists.
 */
package com.fenvaro.musiclib.view;

class LyricsHideTask implements Runnable {
    final LyricsView2 lyricsView2;

    LyricsHideTask(LyricsView2 lyricsView2) {
        this.lyricsView2 = lyricsView2;
    }

    @Override
    public void run() {
        lyricsView2.toggleLockImage(true);
        if (lyricsView2.handler != null) {
            lyricsView2.handler.removeCallbacks(lyricsView2.hideControlsTask);
        }
    }
}
