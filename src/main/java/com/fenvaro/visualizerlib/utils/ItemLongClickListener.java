/*
 * Forwards a long press on a color cell, with the position read at press time, to the adapter's
 * listener.
 */
package com.fenvaro.visualizerlib.utils;

import android.view.View;

 class ItemLongClickListener implements View.OnLongClickListener {
    final ColorPickerDialog.ColorAdapter adapter;
    final ColorPickerDialog.ColorAdapter.ColorViewHolder holder;

    ItemLongClickListener(ColorPickerDialog.ColorAdapter adapter, ColorPickerDialog.ColorAdapter.ColorViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.q();
        adapter.listener.onItemLongClick(holder.circleView, position);
        // Returning false leaves the long-click event not marked as consumed.
        return false;
    }

}
