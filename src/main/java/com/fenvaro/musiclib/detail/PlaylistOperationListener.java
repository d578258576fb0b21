/*
 * Receives the operating dialog's results for LibraryDetailFragment and keeps that fragment's
 * list, adapter selection and shuffle label in step with what the dialog changed. Completed
 * operations and removals also broadcast UPDATE_PLAYLIST so other screens reload their playlists.
 */
package com.fenvaro.musiclib.detail;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/***
 *
 * DETAIL的打开Dialog.....
 * 回调
 */
class PlaylistOperationListener implements OperatingDialog.OperatingCallback {

    /**
     * Each callback reads the fragment's app, adapter, musicList and shuffleText through this
     * reference.
     */
    final LibraryDetailFragment fragment;

    PlaylistOperationListener(LibraryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperationDone() {
        // Broadcasts only while the fragment is attached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
        }
    }

    @Override
    public void onDismissed(List<Music> songs) {
        // Dismissal updates the adapter's selection with the dialog's songs but leaves musicList
        // unchanged.
        if (fragment.app != null && fragment.adapter != null) {
            fragment.adapter.setSelection(songs, fragment.app.currentMusic());
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsRemoved(List<Music> list) {
        if (fragment.app != null && fragment.adapter != null) {

            // Removal copies the remaining songs into musicList in place; for example, 12 tracks
            // with 2 removed leaves 10, and the label below shows 10.
            if (fragment.musicList != null) {
                fragment.musicList.clear();
                fragment.musicList.addAll(list);
            }
            fragment.adapter.setSelection(list, fragment.app.currentMusic());
        }

        if (fragment.getActivity() != null) {
            fragment.shuffleText.setText(fragment.getActivity().getString(R.string.playlist_shuffle, list.size()));
        }

        if (fragment.getActivity() != null) {
            fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onSongsDeleted(List<Music> list) {
        if (fragment.getActivity() != null) {
            // Deletion sets the label from the list's size first and then hands the list to
            // mergeMusicList.
            fragment.shuffleText.setText(fragment.getActivity().getString(R.string.playlist_shuffle, list.size()));
        }
        // 合并上个musiclist的数据源？
        fragment.mergeMusicList(list);
        // The highlight follows the current song by id.
        if (fragment.app != null && fragment.app.currentMusic() != null) {
            fragment.adapter.selectById(fragment.app.currentMusic().getId());
        }
    }
}
