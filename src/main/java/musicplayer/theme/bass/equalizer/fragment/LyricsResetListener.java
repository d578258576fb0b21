/*
 * Resets both lyric views of a HomePlayFragment when the transition helper reports a reset; start
 * and stop notifications are ignored.
 */
package musicplayer.theme.bass.equalizer.fragment;

import com.fenvaro.musiclib.view.dialog.TransitionHelper;

class LyricsResetListener implements TransitionHelper.Listener {
    final HomePlayFragment owner;

    LyricsResetListener(HomePlayFragment owner){
        this.owner = owner;
    }

    @Override
    public void onReset() {
        owner.lyricView.reset();
        owner.oneLyricView.reset();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }
}
