/*
 * Reports a tap on a whole sleep-timer row to the adapter's SleepTimeListener with the row's
 * current position. It does not tick any box itself, since the marks come only from setSelected.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

class SleepTimeItemClickListener implements View.OnClickListener {
    final SleepTimeAdapter.SleepTimeHolder holder;
    final SleepTimeAdapter adapter;

    SleepTimeItemClickListener(SleepTimeAdapter.SleepTimeHolder holder, SleepTimeAdapter adap) {
        this.holder = holder;
        adapter = adap;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped unless holder.getAdapterPosition() is greater than -1.
        if (adapter.listener != null  && holder.getAdapterPosition() > -1) {
            adapter.listener.onSleepTimeSelected(holder.getAdapterPosition());
        }
    }
}
