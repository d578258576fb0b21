/*
 * Shows preset names as one text row each, fills the row whose name equals selectedPreset with the
 * accent color, and reports row taps to the listener by adapter position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {

    private List<String> presets;
    /**
     * Only the constructor sets this, so the highlight stays on the preset named at creation; taps
     * report a position and do not move it.
     */
    private String selectedPreset;
    private OnPresetClickListener listener;

    public PresetAdapter(List<String> presets, String selectedPreset) {
        this.presets = presets;
        this.selectedPreset = selectedPreset;
    }

    @Override
    public void onBindViewHolder(PresetAdapter.PresetHolder holder, int position) {
        holder.titleView.setText(presets.get(position));
        // This is string equality on the list entry, so a null preset name throws here; a null
        // selectedPreset simply matches no row.
        if (presets.get(position).equals(selectedPreset)) {
            holder.titleView.setBackgroundResource(R.color.colorAccent);
        } else {
            holder.titleView.setBackgroundColor(0x9fff);
        }
    }

    @Override
    public PresetAdapter.PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preset, parent, false);
        return new PresetHolder(view);
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    public class PresetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        public PresetHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_preset);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The name is not passed, so the receiver maps the position back to a preset in
                // its own list.
                listener.onPresetClick(getAdapterPosition());
            }
        }
    }

    public void setListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    public interface OnPresetClickListener {

        void onPresetClick(int position);


    }

}
