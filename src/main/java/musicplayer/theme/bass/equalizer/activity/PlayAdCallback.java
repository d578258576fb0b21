/*
 * When an ad opens on the play screen, logs it, then notifies the activity's ready listener and
 * after that its destroy listener, each only if set.
 */
package musicplayer.theme.bass.equalizer.activity;

import com.fenvaro.musiclib.util.Logger;

import net.fenvaro.android.xmlparser.AdEventListener;

class PlayAdCallback extends AdEventListener {
    final PlayActivity activity;

    PlayAdCallback(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Logger.debug(PlayAdCallback.class.getSimpleName(), "##the ad is opened.");
        if (activity.readyListener != null)
            activity.readyListener.onReady();
        if (activity.destroyListener != null)
            activity.destroyListener.onDestroy2();
    }
}
