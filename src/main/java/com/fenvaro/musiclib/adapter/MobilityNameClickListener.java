/*
 * Handles a click on a mobility row's layout the same way as a checkbox click, sending the
 * bind-time position to the adapter's current MobilityActionListener.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

class MobilityNameClickListener implements View.OnClickListener {
    final MobilityAdapter adapter;
    final int position;

    MobilityNameClickListener(MobilityAdapter mobilityAdapter, int position) {
        adapter = mobilityAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mobilityActionListener != null) {
            adapter.mobilityActionListener.onItemClick(position);
        }
    }
}
