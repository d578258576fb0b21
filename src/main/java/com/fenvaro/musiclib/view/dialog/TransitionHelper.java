package com.fenvaro.musiclib.view.dialog;

/**
 * Callbacks of the per-song lyric dialog to the lyric views it affects.
 */
public class TransitionHelper {

    public interface Listener {
        /** The song's lyric file was cleared: the lyric views start over. */
        void onReset();

        /** The dialog opened. */
        void onStarted();

        /** The dialog closed. */
        void onStopped();
    }
}
