/*
 * Click handler for the more control of a search row. It reads SearchAdapter's actionListener at
 * click time and, if one is set, calls onItemMore with the holder's current adapter position.
 */
package com.fenvaro.musiclib.adapter.library;

import android.view.View;

class TrackMenuListener implements View.OnClickListener {

    final SearchAdapter.SearchViewHolder holder;
    final SearchAdapter adapter;

    TrackMenuListener(SearchAdapter.SearchViewHolder holder, SearchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final SearchAdapter.SearchActionListener listener = adapter.actionListener;
        if (listener != null) listener.onItemMore(holder.getAdapterPosition());
    }
}
