// Stand-in for the ad SDK bootstrap that app.ads.AdManager calls (the maker's ad SDK is not
// available): it takes the settings and shows no ads.
package app.core.sdk.ads;

import android.content.Context;

public class AdSdk {
    public static void init(Context context) {
    }

    public static void setMode(int value) {
    }

    public static void setEnabled(boolean value) {
    }
}
