// Stand-in for the maker's SDK gift icon (a view placed in layouts); with no gifts it only shows its image.
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftSwitchView extends ImageView {
    public GiftSwitchView(Context context) {
        super(context);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        setImageDrawable(null);
    }
}
