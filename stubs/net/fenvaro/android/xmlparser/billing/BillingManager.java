// Stand-in for the maker's billing SDK: no store to buy from, so a purchase never goes through and
// the caller's onPurchased is not called (the app stays unpaid).
package net.fenvaro.android.xmlparser.billing;

import android.app.Activity;

import net.fenvaro.android.xmlparser.PurchaseCallback;

public class BillingManager {
    private static BillingManager instance;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void purchase(Activity activity, PurchaseCallback callback) {
    }
}
