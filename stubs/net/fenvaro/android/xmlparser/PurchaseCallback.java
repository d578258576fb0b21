// Stand-in for the maker's billing SDK: told when "remove ads" was bought; billing answers unpaid here.
package net.fenvaro.android.xmlparser;

public class PurchaseCallback {
    public void onPurchased() {
    }
}
