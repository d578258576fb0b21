/*
 * Passes a long press on an equalizer row to the adapter's listener as the row's layout position.
 * It returns true in every case, so the press counts as handled even when no listener is set.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

import com.fenvaro.musiclib.adapter.EqualizerAdapter.EqualizerViewHolder;

class EqItemLongClickListener implements View.OnLongClickListener {
    final EqualizerViewHolder viewHolder;
    final EqualizerAdapter adapter;

    EqItemLongClickListener(EqualizerViewHolder equalizerViewHolder, EqualizerAdapter equalizerAdapter) {
        viewHolder = equalizerViewHolder;
        adapter = equalizerAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (viewHolder.adapter.listener != null) {
            viewHolder.adapter.listener.onPresetLongClick(viewHolder.getLayoutPosition());
        }
        return true;
    }
}
