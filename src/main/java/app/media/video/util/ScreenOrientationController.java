package app.media.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Class dùng chuyển đổi hướng của màn hình
 */
public class ScreenOrientationController {

    private OrientationEventListener listener;

    private Activity activity;

    /**
     * Shared with OrientationSensorListener, which reads and flips it too. setLandscape must keep
     * it in step with the actual orientation.
     */
    boolean landscape = false;

    public ScreenOrientationController(Activity activity) {
        this.activity = activity;
        // Sensor readings arrive only between enable() and disable().
        this.listener = new OrientationSensorListener(this, activity, activity);
    }

    /**
     * kích hoạt, để người dùng có thể kích hoạt cảm biến
     */
    public void enable() {
        this.listener.enable();
    }

    public boolean isLandscape() {
        return this.landscape;
    }
    /**
     * Phương thức chuyển đổi bố cục màn hình theo chiều ngang và dọc
     */
    public void toggleOrientation() {
        // The request follows the current flag, which is then flipped.
        if (this.landscape) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.landscape = !this.landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void disable() {
        this.listener.disable();
    }

    public boolean isPortrait() {
        return this.activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }
}
