/*
 * Forwards a tap on one row to the adapter's listener as onMusicAdd. It passes the song at the
 * bound index in musicList and that index, and ignores the tap while no listener is set.
 */
package com.fenvaro.musiclib.slide;

import android.view.View;

class PlaylistItemClickListener implements View.OnClickListener {
    final FloatingMusicListAdapter adapter;
    final int position;

    PlaylistItemClickListener(FloatingMusicListAdapter pAdapter, int pPosition) {
        adapter = pAdapter;
        position = pPosition;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.itemListener) {
            adapter.itemListener.onMusicAdd(adapter.musicList.get(position), position);
        }
    }
}
