// Stand-in for the maker's SDK: hears the gift list (never loaded here).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface GiftListener {
    void onGiftsLoaded(ArrayList<GiftEntity> list);
}
