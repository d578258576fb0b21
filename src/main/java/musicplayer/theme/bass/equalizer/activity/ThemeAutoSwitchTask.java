/*
 * UI-thread step of the automatic theme carousel: it smoothly shows the activity's currentPage,
 * advances that index, and queues firstInstallRunnable on the activity's handler again.
 */
package musicplayer.theme.bass.equalizer.activity;

import com.fenvaro.musiclib.util.ThemeResources;

class ThemeAutoSwitchTask implements Runnable {
    final ThemeAutoSwitchPoster poster;

    ThemeAutoSwitchTask(ThemeAutoSwitchPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        // With no pager the index stays put, but the next run is still queued, so the loop goes on
        // until firstInstallRunnable is removed from the handler.
        if (poster.activity.viewPager != null) {
            poster.activity.viewPager.setCurrentItem(poster.activity.currentPage, true);
            // Wraps at the color count: with 4 colors, page 3 is shown and currentPage becomes 0.
            poster.activity.currentPage = (poster.activity.currentPage + 1) % ThemeResources.themeColors.length;
        }
        // Schedule the next automatic page switch
        poster.activity.handler.postDelayed(poster.activity.firstInstallRunnable, 2000);
    }
}
