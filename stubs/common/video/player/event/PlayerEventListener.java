// Stand-in for the video player core's listener of player events (codes as in VideoPlayer).
package common.video.player.event;

import android.os.Bundle;

public interface PlayerEventListener {
    void onPlayerEvent(int code, Bundle bundle);
}
