package com.fenvaro.musiclib.adapter.library;

import android.view.View;

/**
 * Reports a long press as onTrackLongClick with holder.getAdapterPosition() read at press time. It is skipped when
 * no listener is set.
 */
class TrackLongClickListener implements View.OnLongClickListener
{
    final LibraryDetailAdapter.LibraryDetailViewHolder holder;
    
    final LibraryDetailAdapter outer;
    
    TrackLongClickListener(final LibraryDetailAdapter.LibraryDetailViewHolder holder, final LibraryDetailAdapter trackAdapter) {
        this.holder = holder;
        this.outer = trackAdapter;
    }
    
    @Override
    public boolean onLongClick(final View view) {
        if (this.outer.listener != null) {
            this.outer.listener.onTrackLongClick(this.holder.getAdapterPosition());
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
