// Stand-in for the video player core's listener of the commands covers send to the host screen.
package common.video.player.event;

import android.os.Bundle;

public interface UiEventListener {
    void onUiEvent(int code, Bundle bundle);
}
