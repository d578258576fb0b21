/*
 * Operating-dialog callback that writes the song list it receives into the fragment's music list
 * and adapter, and shows the song count in the fragment's label. onSongsDeleted and onSongsRemoved
 * do both steps. onDismissed updates only the adapter and leaves musicList and the label
 * unchanged. onOperationDone does nothing.
 */
package com.fenvaro.musiclib.detail;

import android.annotation.SuppressLint;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

class ShuffleCallback implements OperatingDialog.OperatingCallback {
   final LibraryDetailFragment2 playlistFragment;
    ShuffleCallback(LibraryDetailFragment2 playlistFragment) {
        this.playlistFragment = playlistFragment;
    }

    @Override
    public void onOperationDone() {

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsDeleted(List<Music> songs) {
           // The list and adapter change only when both cooApplication and adapter are set. The
           // label updates separately whenever getActivity() returns non-null.
           if (playlistFragment.cooApplication != null && playlistFragment.adapter != null) {

                if (playlistFragment.musicList != null) {
                    playlistFragment.musicList.clear();
                    playlistFragment.musicList.addAll(songs);
                }
               // The adapter gets the new songs together with the application's current music.
               playlistFragment.adapter.updateData(songs, playlistFragment.cooApplication.currentMusic());
            }
            if (playlistFragment.getActivity() != null) {
                // The label is formatted with the song count; for example, 12 songs passes 12 to
                // playlist_shuffle.
                playlistFragment.randomText.setText(playlistFragment.getActivity().getString(R.string.playlist_shuffle, songs.size()));
            }
    }

    /**
     * Only the adapter is refreshed here; musicList keeps its previous contents.
     */
    @Override
    public void onDismissed(List<Music> songs) {
            if (playlistFragment.cooApplication != null && playlistFragment.adapter != null) {
                playlistFragment.adapter.updateData(songs, playlistFragment.cooApplication.currentMusic());
            }
    }

    /**
     * Behaves exactly like onSongsDeleted.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsRemoved(List<Music> songs) {

            if (playlistFragment.cooApplication != null && playlistFragment.adapter != null) {

                if (playlistFragment.musicList != null) {
                    playlistFragment.musicList.clear();
                    playlistFragment.musicList.addAll(songs);
                }

                playlistFragment.adapter.updateData(songs, playlistFragment.cooApplication.currentMusic());
            }
            if (playlistFragment.getActivity() != null) {
                playlistFragment.randomText.setText(playlistFragment.getActivity().getString(R.string.playlist_shuffle, songs.size()));
            }
    }
}
