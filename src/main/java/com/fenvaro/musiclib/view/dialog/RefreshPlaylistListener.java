/*
 * Runs when CreatePlaylistDialog reports a new playlist. It broadcasts the playlist-update action
 * if the host is attached, then starts a fresh LoadPlaylistsTask so the new playlist shows up in
 * AddToPlaylistDialog's list.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;

class RefreshPlaylistListener implements CreatePlaylistDialog.OnPlaylistCreatedListener {
   final AddToPlaylistDialog owner;

   RefreshPlaylistListener(AddToPlaylistDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onPlaylistCreated() {
      if (owner.getActivity() != null) {
         // Broadcast playlist update
         Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST");
         owner.getActivity().sendBroadcast(intent);
      }
      // Started even without a host, since the task itself returns null in that case and
      // onPostExecute then keeps the current list.
      owner.new LoadPlaylistsTask().execute(new String[0]);
   }
}
