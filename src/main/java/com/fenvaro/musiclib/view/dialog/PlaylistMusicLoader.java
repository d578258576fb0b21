/*
 * Background job started by AddToPlaylistDialog after a successful add that rebuilds the
 * application's backupMusicList. When the folder-filter preference is on and a saved list exists
 * under the same key, songs come from getSortedMusics with that list. Otherwise they come from
 * getMusicsByFolder with the FavoriteStore's ids. Nothing runs when the owner has no host
 * activity.
 */
package com.fenvaro.musiclib.view.dialog;

import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;

import java.util.List;

class PlaylistMusicLoader implements Runnable {
   final AddToPlaylistDialog owner;

   PlaylistMusicLoader(AddToPlaylistDialog owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      List<Music> musicList;
      // Refresh music list
      if (owner.getActivity() != null) {
         boolean on = (Boolean) PreferenceUtils.getPreference(owner.getActivity(),
                 "key_is_filter_folder_music", false);
         List<String> list = PreferenceUtils.loadStatusList(owner.getActivity(),
                 "key_is_filter_folder_music");
         if (on && list != null) {
            musicList = owner.playlistRepository.getSortedMusics(owner.getActivity(), list);
         } else {
            FavoriteStore store = new FavoriteStore(owner.getActivity());
            musicList = owner.playlistRepository.getMusicsByFolder(owner.getActivity(), store.getFavoriteIds());
         }
         // The list is refilled in place, keeping the same object for whoever else holds it. A
         // null query result or a missing app or backup list leaves the old contents untouched.
         if (owner.app != null && musicList != null && owner.app.backupMusicList != null) {
            owner.app.backupMusicList.clear();
            owner.app.backupMusicList.addAll(musicList);
         }
      }
   }
}
