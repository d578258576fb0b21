// Stand-in for the video player core's screen helper: shows or hides the system bars.
package common.video.player.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {
    public static void update(Activity activity, boolean show) {
        View decor = activity.getWindow().getDecorView();
        if (show) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
