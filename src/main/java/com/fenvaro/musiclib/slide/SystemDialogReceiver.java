/*
 * Receives the system broadcast that closes system dialogs. When its reason is the home key,
 * recent apps, lock or assist, it calls animateSlide to move the play view from 0 to the screen
 * width, with true as the last argument. Any other reason, or a missing layoutHelper, leaves the
 * view unchanged.
 */
package com.fenvaro.musiclib.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SystemDialogReceiver extends BroadcastReceiver {
    final FloatingMusicPlayView playView;
    /**
     * Each comparison calls equals on these constants, so a broadcast with no reason extra matches
     * none of them and is ignored.
     */
    String reasonKey = "reason";
    String homeKeyReason = "homekey";
    String recentAppsReason = "recentapps";
    String lockReason = "lock";
    String assistReason = "assist";

    SystemDialogReceiver(FloatingMusicPlayView pPlayerView) {
        playView = pPlayerView;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (homeKeyReason.equals(reason)) {
                if (null != playView.layoutHelper) {
                    playView.animateSlide(playView, 0.0F, playView.layoutHelper.getScreenWidth(), true);
                }
            } else if (recentAppsReason.equals(reason)) {
                if (null != playView.layoutHelper) {
                    playView.animateSlide(playView, 0.0F, playView.layoutHelper.getScreenWidth(), true);
                }
            } else if (lockReason.equals(reason)) {
                if (null != playView.layoutHelper) {
                    playView.animateSlide(playView, 0.0F, playView.layoutHelper.getScreenWidth(), true);
                }
            } else if (assistReason.equals(reason)) {
                if (null != playView.layoutHelper) {
                    playView.animateSlide(playView, 0.0F, playView.layoutHelper.getScreenWidth(), true);
                }
            }
        }
    }

}
