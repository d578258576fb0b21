package musicplayer.theme.bass.equalizer.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * Colours the drawable in place with the given colour.
     */
    public static void tint(Drawable drawable, int color) {
        if (drawable == null) return;
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
