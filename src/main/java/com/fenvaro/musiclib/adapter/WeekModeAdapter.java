package com.fenvaro.musiclib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import musicplayer.theme.bass.equalizer.R;

/**
 * Single-choice list of options. Taps are reported through WeekSelectListener, and the checks
 * shown follow setSelectedIndex.
 */
public class WeekModeAdapter extends RecyclerView.Adapter<WeekModeAdapter.WeekViewHolder> {

    private String[] options;
    /**
     * -1 means no selection. While it stays -1, binding leaves every checkbox unchecked.
     */
    private int selectedIndex = -1;
    WeekSelectListener weekSelectListener;

    public WeekModeAdapter(Context context, String[] options) {
        this.options = options;
    }

    /**
     * Rebinding every row lets both the old and the new selected row update their checks.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setWeekSelectListener(WeekSelectListener weekSelectListener) {
        this.weekSelectListener = weekSelectListener;
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        holder.timeText.setText(options[position]);
        // Check states are updated on every bind; with no selection every row is unchecked.
        holder.checkBox.setChecked(selectedIndex == position);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_week_mode, parent, false);
        WeekViewHolder vh = new WeekViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return options != null ? options.length : 0;
    }

    public interface WeekSelectListener {
        void onWeekSelected(int position);
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView timeText;

        public WeekViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_week);
            timeText = itemView.findViewById(R.id.tv_week_time);
            // Listeners are attached once per holder, not per bind. They ask the holder through
            // getAdapterPosition() each time an event fires.
            itemView.setOnClickListener(new WeekClickListener(this, WeekModeAdapter.this));
            checkBox.setOnCheckedChangeListener(new WeekCheckListener(this, WeekModeAdapter.this));
        }
    }
}
