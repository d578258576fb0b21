/*
 * Forwards a tap on one playlist row to the adapter's listener as onMusicPlay. It passes that
 * row's song and bound index, and does nothing while no listener is set.
 */
package com.fenvaro.musiclib.slide;

import android.view.View;

class FloatingPlaylistClickListener implements View.OnClickListener {
    final FloatingPlaylistAdapter adapter;
    final int position;

    FloatingPlaylistClickListener(FloatingPlaylistAdapter pAdapter, int pPosition) {
        adapter = pAdapter;
        position = pPosition;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.itemListener) {
            adapter.itemListener.onMusicPlay(adapter.playlist.get(position), position);
        }
    }
}
