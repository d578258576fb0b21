/*
 * Click handler for one InternetArtAdapter cell: it keeps the position fixed at bind time and, on
 * click, passes the view, that position and the URL stored there to the adapter's listener.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

class ArtworkClickListener implements View.OnClickListener {
    final InternetArtAdapter adapter;
    final int position;

    ArtworkClickListener(InternetArtAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still receives clicks on
        // rows already shown.
        InternetArtAdapter.OnItemClickListener adapterListener = adapter.onItemClickListener;
        if (adapterListener != null) {
            adapterListener.onItemClick(v, position, adapter.urls.get(position));
        }
    }
}
