/*
 * Forwards a checkbox click to the OperatingAdapter's actionListener through the holder's outer
 * reference, passing the current adapter position (-1 when unbound). Nothing happens when no
 * listener is set.
 */
package com.fenvaro.musiclib.adapter.library;

import android.view.View;

class OperatingCheckClickListener implements View.OnClickListener {
    final OperatingAdapter.OperatingViewHolder holder;
    final OperatingAdapter adapter;

    OperatingCheckClickListener(OperatingAdapter.OperatingViewHolder holder, OperatingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.outer.actionListener != null) {
            holder.outer.actionListener.onItemAction(holder.getAdapterPosition());
        }
    }
}
