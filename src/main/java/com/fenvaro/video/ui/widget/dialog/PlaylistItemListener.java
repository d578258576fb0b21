/*
 * Handles the playlist dialog's row taps through its package-visible fields. A tap on a different
 * row stores the new position, tells the host activity and closes the dialog; a remove tap tells
 * the host, removes the row, shifts the stored position so it still matches the playing item and
 * updates the count in the title.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.view.View;

import app.adapter.PlaylistAdapter;

import musicplayer.theme.bass.equalizer.R;

class PlaylistItemListener implements PlaylistAdapter.OnPlaylistItemClickListener {
    final PlaylistDialog playlistDialog;

    PlaylistItemListener(PlaylistDialog playlistDialog) {
        this.playlistDialog = playlistDialog;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A tap on the row already playing does nothing and the dialog stays open.
        if (position == playlistDialog.position) return;
        playlistDialog.position = position;
        ((PlaylistDialog.PlaylistListener) playlistDialog.activity).onPlaylistItemSelected(position);
        playlistDialog.adapter.notifyDataSetChanged();
        playlistDialog.dismiss();
    }

    @Override
    public void onItemRemoveClick(View v, int position) {
        ((PlaylistDialog.PlaylistListener) playlistDialog.activity).onPlaylistItemDeleted(position);
        // Keep the playing position in step with the removed item
        if (playlistDialog.position == position) {
            // When the playing row is removed the index is kept, now pointing at the next item,
            // unless it was last; e.g. 3 rows, playing 2, remove 2 leaves 2 rows and moves
            // position to 1.
            playlistDialog.adapter.removeItem(position);
            if (playlistDialog.position == playlistDialog.adapter.getItemCount()) {
                playlistDialog.position--;
            }
            playlistDialog.adapter.setSelectedIndex(playlistDialog.position);
            playlistDialog.adapter.notifyItemChanged(playlistDialog.position);
        } else if (playlistDialog.position > position) {
            // Removing a row before the playing one shifts it down one, e.g. playing 4, remove 1
            // gives 3.
            playlistDialog.position--;
            playlistDialog.adapter.removeItem(position);
        } else {
            playlistDialog.adapter.removeItem(position);
        }

        playlistDialog.titleView.setText(String.format(playlistDialog.getString(R.string.play_list), playlistDialog.adapter.getItemCount()));
    }
}
