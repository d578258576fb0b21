package com.fenvaro.musiclib.adapter.library;

import android.view.View;

/**
 * Sends holder.getAdapterPosition(), read at click time, to onTrackClick. Nothing happens while there is no
 * listener.
 */
class TrackClickListener implements View.OnClickListener
{
    final LibraryDetailAdapter.LibraryDetailViewHolder holder;
    
    final LibraryDetailAdapter outer;
    
    TrackClickListener(final LibraryDetailAdapter.LibraryDetailViewHolder holder, final LibraryDetailAdapter libraryDetailAdapter) {
        this.holder = holder;
        outer = libraryDetailAdapter;
    }
    
    @Override
    public void onClick(final View view) {
        if (outer.listener != null) {
            outer.listener.onTrackClick(holder.getAdapterPosition());
        }
    }
}
