// Stand-in for the overlay-permission helper the player screen uses before opening its floating
// window (the maker's library is not published): checks Settings.canDrawOverlays and opens the
// system's overlay-permission screen for this app.
package common.video.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class ThemedDialog {
    private static final ThemedDialog INSTANCE = new ThemedDialog();

    public static ThemedDialog getInstance() {
        return INSTANCE;
    }

    public boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void requestOverlayPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
