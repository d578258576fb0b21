/*
 * Operating-dialog callback that reloads the fragment's detail list once an operation finishes;
 * the three song-list events do nothing.
 */
package com.fenvaro.musiclib.detail;

import android.annotation.SuppressLint;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;

import java.util.List;

class PlaylistRefreshCallback implements OperatingDialog.OperatingCallback {
    final LibraryDetailFragment2 playlistFragment;
    PlaylistRefreshCallback(LibraryDetailFragment2 playlistFragment) {
        this.playlistFragment = playlistFragment;
    }
    @Override
    public void onOperationDone() {
        // Starts a fresh load task bound to the fragment each time an operation finishes.
        playlistFragment.new LoadDetailMusicTask().execute();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsDeleted(List<Music> songs) {

    }

    @Override
    public void onDismissed(List<Music> songs) {

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsRemoved(List<Music> songs) {

    }
}
