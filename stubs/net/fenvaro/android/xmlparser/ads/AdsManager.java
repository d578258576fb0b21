// Stand-in for the maker's ads SDK singleton (also called AdHelper / AdLoader by some callers):
// no ad is loaded or shown; showInterstitial answers false so the caller goes on by itself;
// "remove ads" goes to billing, which answers unpaid.
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import net.fenvaro.android.xmlparser.AdEventListener;
import net.fenvaro.android.xmlparser.PurchaseCallback;
import net.fenvaro.android.xmlparser.billing.BillingManager;

public class AdsManager {
    private static AdsManager instance;
    private boolean initialized;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Activity activity, int appCode, boolean debug) {
        initialized = true;
    }

    /** No banner: the container stays empty. */
    public void loadBanner(Context context, ViewGroup container, boolean large, AdEventListener listener) {
    }

    public void destroyBanner() {
    }

    public void pauseAds() {
    }

    /** Returns whether an interstitial was shown; none is, so the caller proceeds. */
    public boolean showInterstitial(AdCallback callback) {
        return false;
    }

    public void purchaseRemoveAds(Activity activity, PurchaseCallback callback) {
        BillingManager.getInstance().purchase(activity, callback);
    }
}
