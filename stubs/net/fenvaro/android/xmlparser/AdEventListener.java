// Stand-in for the maker's ads SDK: banner events; no ad is ever shown, so nothing calls these here.
package net.fenvaro.android.xmlparser;

public class AdEventListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
