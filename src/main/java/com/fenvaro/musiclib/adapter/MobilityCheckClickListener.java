/*
 * Handles a click on a mobility row's checkbox by passing the bind-time position to
 * MobilityAdapter's current MobilityActionListener, if one is set.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

class MobilityCheckClickListener implements View.OnClickListener {
    final MobilityAdapter adapter;
    final int position;

    MobilityCheckClickListener(MobilityAdapter mobilityAdapter, int position) {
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
