// Stand-in for the maker's ads SDK: told when an interstitial was closed; none is shown here.
package net.fenvaro.android.xmlparser.ads;

public interface AdCallback {
    void onAdFinished();
}
