/*
 * Passes a tap on an equalizer row to the adapter's listener as the row's layout position; nothing
 * happens while no listener is set. While the save row is shown, position 0 is that row and
 * presets start at 1.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

import com.fenvaro.musiclib.adapter.EqualizerAdapter.EqualizerViewHolder;

class EqItemClickListener implements View.OnClickListener {
    final EqualizerViewHolder viewHolder;
    final EqualizerAdapter adapter;

    EqItemClickListener(EqualizerViewHolder eqViewHolder, EqualizerAdapter equalizerAdapter) {
        viewHolder = eqViewHolder;
        adapter = equalizerAdapter;
    }

    @Override
    public void onClick(View v) {
        if (viewHolder.adapter.listener != null) {
            viewHolder.adapter.listener.onPresetClick(viewHolder.getLayoutPosition());
        }
    }
}
