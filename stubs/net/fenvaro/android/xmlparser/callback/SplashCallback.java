// Stand-in for the maker's SDK: splash-ad events (the stand-in AdsHelper reports "no ad" at once).
package net.fenvaro.android.xmlparser.callback;

public interface SplashCallback {
    void onResult(boolean result);

    void onDismiss();

    void start();
}
