/*
 * Tracks the banner ad's height in the main activity: zero once the ad closes, and the layout
 * height, read in a posted MainHeightUpdater, once it opens.
 */
package musicplayer.theme.bass.equalizer.activity;

import net.fenvaro.android.xmlparser.AdEventListener;

class MainPanelCallback extends AdEventListener {
    final MainActivity activity;

    MainPanelCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.lastPosition = 0;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        activity.bannerAdLayout.post(new MainHeightUpdater(this));
    }
}
