// Stand-in for the video player core's bundle helper: a fresh Bundle for each event.
package lib.video.player;

import android.os.Bundle;

public class BundleUtil {
    public static Bundle newBundle() {
        return new Bundle();
    }
}
