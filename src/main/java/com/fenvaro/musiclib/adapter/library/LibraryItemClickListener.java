/*
 * Forwards a click to onTrackMoreClick() on the LibraryDetailAdapter's listener, with the holder's
 * current adapter position. That position is -1 (NO_POSITION) when the holder is unbound. With no
 * listener the click is dropped.
 */
package com.fenvaro.musiclib.adapter.library;

import android.view.View;

class LibraryItemClickListener implements View.OnClickListener {
    final LibraryDetailAdapter.LibraryDetailViewHolder holder;
    final LibraryDetailAdapter adapter;

    LibraryItemClickListener(LibraryDetailAdapter.LibraryDetailViewHolder holder, LibraryDetailAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTrackMoreClick(holder.getAdapterPosition());
        }
    }
}
