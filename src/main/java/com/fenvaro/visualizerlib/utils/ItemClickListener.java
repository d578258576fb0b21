/*
 * Forwards a tap on a color cell to the adapter's listener. The position is read from the holder
 * when the tap happens, not when the cell was bound.
 */
package com.fenvaro.visualizerlib.utils;

import android.view.View;

 class ItemClickListener implements View.OnClickListener {
    final ColorPickerDialog.ColorAdapter adapter;
    final ColorPickerDialog.ColorAdapter.ColorViewHolder holder;

    ItemClickListener(ColorPickerDialog.ColorAdapter adapter, ColorPickerDialog.ColorAdapter.ColorViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.q();
        adapter.listener.onItemClick(holder.circleView, position);
    }

}
