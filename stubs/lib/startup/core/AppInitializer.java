// Stand-in for the start-up initializer of the outside SDKs (ads, analytics) that CooApplication
// runs first. The stand-ins in stubs/ need no set-up, so it only notes that the start-up ran.
package lib.startup.core;

import android.app.Application;
import android.util.Log;

public class AppInitializer {
    public static void init(Application application) {
        Log.d("AppInitializer", "start-up of " + application.getPackageName());
    }
}
