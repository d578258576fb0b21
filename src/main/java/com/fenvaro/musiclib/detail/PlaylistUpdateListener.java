/*
 * Handles OperatingDialog results for a LibraryDetailFragment. When an operation finishes, it
 * reruns the owner's QueryLibraryTask and broadcasts UPDATE_PLAYLIST. When songs are removed or
 * deleted, it only sends that broadcast. Each broadcast is skipped while the owner has no context,
 * and onDismissed does nothing.
 */
package com.fenvaro.musiclib.detail;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.OperatingDialog.OperatingCallback;

import java.util.List;

class PlaylistUpdateListener implements OperatingCallback {
    final LibraryDetailFragment owner;

    PlaylistUpdateListener(LibraryDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOperationDone() {
        // QueryLibraryTask is an inner class of the owner, so it must be created through the owner
        // instance.
        owner.new QueryLibraryTask().execute();
        // getContext() is null once the fragment is detached. The broadcast is then skipped, but
        // the QueryLibraryTask above still runs.
        if (owner.getContext() != null)
            owner.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onSongsRemoved(List<Music> list) {
        if (owner.getContext() != null)
            owner.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onSongsDeleted(List<Music> list) {
        if (owner.getContext() != null)
            owner.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
    }

    @Override
    public void onDismissed(List<Music> list) {
    }

}
