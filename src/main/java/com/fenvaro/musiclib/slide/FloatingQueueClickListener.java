/*
 * Forwards a tap on one row to the adapter's listener as onMusicMore. It passes the song at the
 * bound index in musicList and that index, and does nothing while the listener is null.
 */
package com.fenvaro.musiclib.slide;

import android.view.View;

class FloatingQueueClickListener implements View.OnClickListener {
    final FloatingMusicAdapter adapter;
    final int position;

    FloatingQueueClickListener(FloatingMusicAdapter pAdapter, int pPosition) {
        adapter = pAdapter;
        position = pPosition;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onMusicMore(adapter.musicList.get(position), position);
        }
    }
}
