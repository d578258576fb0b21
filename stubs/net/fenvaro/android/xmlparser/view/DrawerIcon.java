// Stand-in for the maker's SDK drawer icon with a promotion dot; it keeps whether the dot is due
// (with an empty app wall it never is).
package net.fenvaro.android.xmlparser.view;

import android.app.Activity;

public class DrawerIcon implements PromotionView {
    final Activity activity;
    boolean highlighted;

    public DrawerIcon(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
