/*
 * Starts the marquee sweep on LibraryActivity's sweepView with the service's playing state, and
 * does nothing while the activity holds no musicService.
 */
package com.fenvaro.musiclib.activity;

import com.fenvaro.marquee.MarqueeHelper;

class LibraryUpdateRunnable implements Runnable {
    final LibraryActivity activity;

    LibraryUpdateRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.musicService != null){
            MarqueeHelper.startSweepProvider(activity, activity.sweepView, activity.musicService.isPlaying2());
        }
    }
}
