/*
 * Reports a user's tick on a week row's checkbox to WeekModeAdapter's WeekSelectListener, using
 * the holder's adapter position at the moment of the event.
 */
package com.fenvaro.musiclib.adapter;

import android.widget.CompoundButton;

class WeekCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WeekModeAdapter.WeekViewHolder holder;
    final WeekModeAdapter weekMode;

    WeekCheckListener(WeekModeAdapter.WeekViewHolder holder, WeekModeAdapter weekMode) {
        this.holder = holder;
        this.weekMode = weekMode;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignore check changes that were not made by the user.
        if (!compoundButton.isPressed()) {
            return;
        }
        // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) while the holder has no
        // position, such as during removal, so such events are dropped.
        if (weekMode.weekSelectListener != null && holder.getAdapterPosition() > -1) {
            weekMode.weekSelectListener.onWeekSelected(holder.getAdapterPosition());
        }
    }
}
