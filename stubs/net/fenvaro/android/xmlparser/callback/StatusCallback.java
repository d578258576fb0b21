// Stand-in for the maker's SDK: the result of the consent status check.
package net.fenvaro.android.xmlparser.callback;

public interface StatusCallback {
    void onStatusChecked(boolean show);
}
