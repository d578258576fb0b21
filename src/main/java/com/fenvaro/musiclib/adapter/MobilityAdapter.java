/*
 * Lists EffectItem entries, each a row with a name and a checkbox that mirrors the item's enabled
 * flag. A tap on either the row layout or the checkbox sends the same onItemClick(position) to the
 * MobilityActionListener. The adapter itself changes no EffectItem on a click, so the receiver
 * updates the items and refreshes. clearSelection disables every item and redraws.
 */
package com.fenvaro.musiclib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.model.EffectItem;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class MobilityAdapter extends RecyclerView.Adapter<MobilityAdapter.MobilityViewHolder> {

    private Context context;
    private List<EffectItem> mobilities;
    /**
     * Package-visible so the two click listener classes can read it when a click happens.
     */
    MobilityActionListener mobilityActionListener;

    public MobilityAdapter(Context context, List<EffectItem> mobilities) {
        this.context = context;
        this.mobilities = mobilities;
    }

    public void setMobilityActionListener(MobilityActionListener mobilityActionListener) {
        this.mobilityActionListener = mobilityActionListener;
    }

    public void setMobilities(List<EffectItem> mobilities) {
        this.mobilities = mobilities;
        notifyDataSetChanged();
    }

    /**
     * Requires mobilities to be non-null. Each item is switched off, and all rows are redrawn
     * unchecked.
     */
    public void clearSelection() {
        for (EffectItem item : mobilities) {
            item.setEnabled(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public MobilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mobility, parent, false);
        return new MobilityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MobilityViewHolder holder, int position) {
        holder.nameText.setText(mobilities.get(position).getName());

        if (mobilities.get(position).getEnabled()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The two views use separate listener classes that behave the same, each reporting this
        // bind's position.
        holder.layout.setOnClickListener(new MobilityNameClickListener(this, position));
        holder.checkBox.setOnClickListener(new MobilityCheckClickListener(this, position));
        holder.checkBox.setChecked(mobilities.get(position).getEnabled());
    }

    @Override
    public int getItemCount() {
        return mobilities != null ? mobilities.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position, so the id names a slot in the list rather than a
        // particular EffectItem.
        return position;
    }

    public interface MobilityActionListener {
        void onItemClick(int position);
    }

    class MobilityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView nameText;
        CheckBox checkBox;

        public MobilityViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_mobility);
            nameText = itemView.findViewById(R.id.tv_mobility_name);
            checkBox = itemView.findViewById(R.id.cb_mobility);
        }
    }
}
