/*
 * Marquee callback for the main activity; its onAction asks AdsHelper to show an ad with the
 * activity as context.
 */
package musicplayer.theme.bass.equalizer.activity;

import com.fenvaro.marquee.MarqueeHelper;

import net.fenvaro.android.xmlparser.AdsHelper;

class MainSideListener implements MarqueeHelper.Callback {
    final MainActivity activity;

    MainSideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AdsHelper.showAd(activity);
    }
}
