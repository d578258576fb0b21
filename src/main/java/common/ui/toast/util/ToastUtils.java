package common.ui.toast.util;

import android.widget.Toast;

/**
 * The one toast wrapper the app's classes call to show a toast.
 */
public class ToastUtils {

    public static void show(Toast toast) {
        toast.show();
    }
}
