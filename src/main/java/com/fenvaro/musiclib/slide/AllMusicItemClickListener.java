/*
 * Forwards a tap on one row of the all-music list to the adapter's listener as onMusicRemove. It
 * passes the row's song and index, and does nothing while no listener is set.
 */
package com.fenvaro.musiclib.slide;

import android.view.View;

class AllMusicItemClickListener implements View.OnClickListener {
    final FloatingAllMusicAdapter adapter;
    final int position;

    AllMusicItemClickListener(FloatingAllMusicAdapter pAdapter, int pPosition) {
        adapter = pAdapter;
        position = pPosition;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.itemListener) {
            adapter.itemListener.onMusicRemove(adapter.musicList.get(position), position);
        }
    }
}
