/*
 * Refreshes the filter screen's scan display on each run: the path being scanned, the percent of
 * filteredCount over totalMusicCount as text and on the seek bar, and the matchedCount summary.
 */
package com.fenvaro.musiclib.activity;

import com.fenvaro.musiclib.util.SystemUiUtils;

import java.io.File;

import musicplayer.theme.bass.equalizer.R;

class ScanProgressRunnable implements Runnable {
    final MusicFilterActivity activity;
    final File file;

    ScanProgressRunnable(MusicFilterActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        // A zero total skips the division and the path update, and shows "no song" instead.
        if (activity.totalMusicCount != 0) {
            // Capped at 100 and truncated to int; e.g. 7 of 20 gives 35.0, shown as " 35 %", or "%
            // 35 " in right-to-left layouts.
            double percent = (double) activity.filteredCount / activity.totalMusicCount * 100;
            if (percent > 100) {
                percent = 100;
            }
            activity.scanningPathText.setText(file.getPath());
            if (SystemUiUtils.isRtl()) {
                activity.filterPresentText.setText("% " + (int) percent + " ");
            } else {
                activity.filterPresentText.setText(" " + (int) percent + " %");
            }
            activity.seekBar.setProgress((int) percent);
            activity.seekBar.setSecondaryProgress((int) percent);
        } else {
            activity.filterPresentText.setText("no song");
        }
        activity.filterNumText.setText(activity.getString(R.string.scan_music_num, activity.matchedCount));
    }
}
