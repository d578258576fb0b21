/*
 * Adapts the app's ad-provider hook to a banner singleton: show loads a banner into the given
 * container, and destroy releases the banner through the same singleton.
 */
package musicplayer.theme.bass.equalizer.util;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.AdManager;

public class BannerAdHelper extends AdManager.AdProvider {
    @Override
    public void show(ViewGroup container) {
        // A null container or a container without a context makes show do nothing.
        if (container != null) {
            Context context = null;
            if (container.getContext() != null) {
                // The banner loader gets the application context rather than the view's own
                // context.
                context = container.getContext().getApplicationContext();
            }
            if (context != null) {
                net.fenvaro.android.xmlparser.ads.AdsManager.getInstance().loadBanner(context, container, false, null);
            }
        }
    }

    @Override
    public void destroy() {
        net.fenvaro.android.xmlparser.ads.AdsManager.getInstance().destroyBanner();
    }
}
