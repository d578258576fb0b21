/*
 * Lists sleep-timer choices from a string array, each row a label with a checkbox. A tap never
 * changes the adapter's own selection; both listeners only report the position through
 * SleepTimeListener. The checkbox marks follow only the value stored by setSelected, which rebinds
 * every row.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import musicplayer.theme.bass.equalizer.R;

public class SleepTimeAdapter extends RecyclerView.Adapter<SleepTimeAdapter.SleepTimeHolder> {
    private String[] sleepTimes;
    /**
     * -1 means nothing is chosen, and then onBindViewHolder leaves each checkbox as the recycled
     * view had it.
     */
    private int selected = -1;
    SleepTimeListener listener;

    public SleepTimeAdapter(Context context, String[] sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    /**
     * Any int is accepted; a value with no matching row leaves every checkbox unchecked after the
     * rebind.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setListener(SleepTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SleepTimeHolder holder, int position) {
        holder.label.setText(sleepTimes[position]);
        // Example: with selected 1 out of three rows, rows 0 and 2 are unchecked and row 1 is
        // checked.
        if (selected != -1) {
            if (selected == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public SleepTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sleep_mode, parent, false);
        return new SleepTimeHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of an error.
        if (sleepTimes != null) {
            return sleepTimes.length;
        }
        return 0;
    }


    class SleepTimeHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView label;

        public SleepTimeHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_sleep);
            label = itemView.findViewById(R.id.tv_sleep_time);
            // Both listeners read the position at click time through holder.getAdapterPosition().
            itemView.setOnClickListener(new SleepTimeItemClickListener(this, SleepTimeAdapter.this));
            checkBox.setOnCheckedChangeListener(new SleepTimeCheckListener(this, SleepTimeAdapter.this));
        }
    }

    public interface SleepTimeListener {
        void onSleepTimeSelected(int position);
    }
}
