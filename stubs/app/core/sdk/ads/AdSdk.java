// Stand-in for the ad SDK bootstrap that app.ads.AdManager calls (the maker's ad SDK is not
// available): it records the settings and shows no ads.
package app.core.sdk.ads;

import android.content.Context;

public class AdSdk {
    private static int mode;
    private static boolean enabled;

    public static void init(Context context) {
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
