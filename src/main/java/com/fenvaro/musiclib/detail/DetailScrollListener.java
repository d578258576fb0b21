/*
 * Copies every RecyclerView scroll state change into the fragment's currentPosition field, so the
 * fragment always holds the latest state: idle, dragging or settling.
 */
package com.fenvaro.musiclib.detail;

import androidx.recyclerview.widget.RecyclerView;

/***
 * 滑动监听回调获取滑动状态
 */
class DetailScrollListener extends RecyclerView.OnScrollListener {

    final LibraryDetailFragment fragment;

    DetailScrollListener(LibraryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        fragment.currentPosition = newState;
    }
}
