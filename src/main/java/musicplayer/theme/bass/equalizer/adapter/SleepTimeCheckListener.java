/*
 * Reports a checkbox change to the adapter's SleepTimeListener, but only when the user pressed the
 * box and the holder has a position.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.widget.CompoundButton;

class SleepTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SleepTimeAdapter.SleepTimeHolder holder;
    final SleepTimeAdapter adapter;

    SleepTimeCheckListener(SleepTimeAdapter.SleepTimeHolder holder, SleepTimeAdapter adap) {
        this.holder = holder;
        adapter = adap;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setChecked calls from onBindViewHolder do not count as a press, so rebinding does
        // not echo the selection back.
        if (!buttonView.isPressed()) {
            return;
        }
        if (adapter.listener != null && holder.getAdapterPosition() > -1) {
            adapter.listener.onSleepTimeSelected(holder.getAdapterPosition());
        }
    }
}
