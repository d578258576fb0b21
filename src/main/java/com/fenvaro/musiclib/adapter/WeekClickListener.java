package com.fenvaro.musiclib.adapter;

import android.view.View;

/**
 * Reports a row tap for the holder it was created with.
 */
class WeekClickListener implements View.OnClickListener {
    final WeekModeAdapter.WeekViewHolder holder;
    final WeekModeAdapter weekMode;

    WeekClickListener(WeekModeAdapter.WeekViewHolder holder, WeekModeAdapter weekMode) {
        this.holder = holder;
        this.weekMode = weekMode;
    }

    @Override
    public void onClick(View view) {
        // Only a value of getAdapterPosition() above -1 is reported. getAdapterPosition() is read again for the callback itself.
        if (weekMode.weekSelectListener != null && holder.getAdapterPosition() > -1
        ) {
            weekMode.weekSelectListener.onWeekSelected(holder.getAdapterPosition());
        }
    }
}
