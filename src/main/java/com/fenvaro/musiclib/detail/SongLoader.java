/*
 * Background reload of the track library, started after a successful crop. It empties
 * app.backupMusicList and refills it from MusicLibraryUtils.getMusicsByFolder using the stored
 * favorite ids. Then it asks the dialog's handler to rerun the filter on the main thread.
 */
package com.fenvaro.musiclib.detail;

import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.MusicLibraryUtils;

import java.util.ArrayList;

 class SongLoader implements Runnable {
     final SearchFragmentDialog fragment;

     SongLoader(SearchFragmentDialog searchFragmentDialog) {
         fragment = searchFragmentDialog;
     }

    @Override
    public void run() {
        if (fragment.app != null && fragment.app.backupMusicList != null) {
            // The shared list is emptied in place, so anything holding it sees it empty until the
            // addAll below.
            fragment.app.backupMusicList.clear();
        }
        FavoriteStore favoriteUtils = new FavoriteStore(fragment.getActivity());
        MusicLibraryUtils mediaUtils = new MusicLibraryUtils();
        String favorite = favoriteUtils.getFavoriteIds();
        ArrayList<Music> list = mediaUtils.getMusicsByFolder(fragment.getActivity(), favorite);
        if (list != null && fragment.app != null && fragment.app.backupMusicList != null) {
            fragment.app.backupMusicList.addAll(list);
        }
        if (fragment.handler != null) {
            // 1 is SearchFragmentDialog.MSG_UPDATE_LIST, which is private there, so this literal
            // must match it.
            fragment.handler.sendEmptyMessage(1);
        }
    }
}
