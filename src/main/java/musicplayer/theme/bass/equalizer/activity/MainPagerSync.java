/*
 * Moves the play pager to bottomProgress when no page scroll is in progress and maps that index
 * into the app's currentIndex. If the change came from a swipe, it broadcasts a play toggle.
 * lastIndex and selectedIndex track what was last applied.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.Intent;

class MainPagerSync implements Runnable {
    final MainActivity activity;

    MainPagerSync(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pageScrolling && activity.selectedIndex != activity.bottomProgress) {
            activity.selectedIndex = activity.bottomProgress;
            // Landing on the index already shown only clears pagerSwiped, so a swipe back to the
            // same page sends no toggle.
            if (activity.selectedIndex == activity.lastIndex) {
                activity.pagerSwiped = false;
                return;
            }

            if (activity.selectedIndex > activity.lastIndex) {
                activity.lastIndex = activity.selectedIndex;
                activity.playPager.setCurrentItem(activity.bottomProgress);
                activity.app.currentIndex = activity.mapIndex(activity.bottomProgress);
            } else {
                activity.lastIndex = activity.selectedIndex;
                activity.playPager.setCurrentItem(activity.bottomProgress);
                activity.app.currentIndex = activity.mapIndex(activity.bottomProgress);
            }

            // The toggle goes out once per swipe, because pagerSwiped is cleared right after the
            // broadcast.
            if (activity.pagerSwiped) {
                activity.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                activity.pagerSwiped = false;
            }
        }
    }
}
