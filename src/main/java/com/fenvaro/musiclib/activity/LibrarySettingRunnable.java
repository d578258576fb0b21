/*
 * Starts the marquee sweep on the settings screen's sweepView, passing the shared MusicService
 * instance's isPlaying2 result, or false when no instance exists yet.
 */
package com.fenvaro.musiclib.activity;

import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.musiclib.service.MusicService;

class LibrarySettingRunnable implements Runnable {
    final LibrarySettingActivity activity;

    LibrarySettingRunnable(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MusicService.instance != null) {
            MarqueeHelper.startSweepProvider(activity, activity.sweepView, MusicService.instance.isPlaying2());
        } else {
            MarqueeHelper.startSweepProvider(activity, activity.sweepView, false);
        }
    }
}
