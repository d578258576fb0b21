/*
 * Copies each new RecyclerView scroll state into the owning PlaylistFragment's mode field after
 * the base listener has handled the change.
 */
package com.fenvaro.musiclib.detail;

import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {

    final PlaylistFragment owner;

    ScrollListener(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        owner.mode = newState;
    }
}
