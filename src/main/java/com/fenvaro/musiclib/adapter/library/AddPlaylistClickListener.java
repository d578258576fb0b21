package com.fenvaro.musiclib.adapter.library;

import android.view.View;

/**
 * Passes holder.getAdapterPosition(), read when the click happens, to onPlaylistClick. It is skipped while the
 * adapter has no listener.
 */
class AddPlaylistClickListener implements View.OnClickListener
{
    final AddPlaylistAdapter.AddPlaylistViewHolder holder;
    
    final AddPlaylistAdapter outer;
    
    AddPlaylistClickListener(final AddPlaylistAdapter.AddPlaylistViewHolder viewHolder, final AddPlaylistAdapter addPlaylistAdapter) {
        this.holder = viewHolder;
        this.outer = addPlaylistAdapter;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.outer.listener != null) {
            this.outer.listener.onPlaylistClick(this.holder.getAdapterPosition());
        }
    }
}
