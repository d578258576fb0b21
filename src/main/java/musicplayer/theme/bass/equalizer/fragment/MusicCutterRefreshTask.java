/*
 * Runnable that sends the MUSIC_CUTTER_REFRESH broadcast through the owner's activity, which must
 * still be attached when it runs.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.content.Intent;

class MusicCutterRefreshTask implements  Runnable{
    final HomePlayFragment owner;

    MusicCutterRefreshTask(HomePlayFragment owner){
       this.owner = owner;
    }
    @Override
    public void run() {
        owner.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH"));
    }
}
