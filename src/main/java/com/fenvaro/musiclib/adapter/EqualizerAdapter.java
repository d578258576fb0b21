/*
 * Lists equalizer presets by name, each with an icon, optionally preceded by a "save" row, and
 * supplies fast-scroll section letters. Clicks and long presses on a row go through
 * EqItemClickListener and EqItemLongClickListener to the EqualizerItemListener set here, which
 * receives raw layout positions. When showSave is on, every row after the first maps to preset
 * position minus one, both when binding and in getSectionName.
 */
package com.fenvaro.musiclib.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.EqualizerViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private List<EqualizerPreset> presets;
    /**
     * Matched to presets by index; presets beyond the end of this array get defaultIcon.
     */
    private int[] icons;
    private int defaultIcon;
    private boolean showSave = false;
    /**
     * Package-visible so the row click listeners can reach it through the holder.
     */
    EqualizerItemListener listener;

    public EqualizerAdapter(List<EqualizerPreset> presets, int[] imgIds, int defaultResId) {
        this.presets = presets;
        this.icons = imgIds;
        this.defaultIcon = defaultResId;
    }

    @Override
    public String getSectionName(int i) {
        if (presets == null || presets.size() == 0) {
            return "";
        }
        try {
            // With the save row shown, row 0 maps to index -1 and throws, which yields "". An
            // empty preset name also throws at charAt and yields "".
            Character ch = presets.get(showSave ? i - 1 : i).getName().charAt(0);
            if (Character.isDigit(ch)) {
                return "#";
            } else {
                return Character.toString(ch);
            }
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public EqualizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eqlist_item, parent, false);
        return new EqualizerViewHolder(view);
    }

    public void setListener(EqualizerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return showSave ? presets.size() + 1 : presets.size();
    }

    /**
     * A full refresh is needed because turning the save row on or off shifts every position by
     * one.
     */
    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EqualizerViewHolder holder, int position) {
        if (showSave) {
            // The first row is the "save" entry, presets follow it
            if (position == 0) {
                holder.getNameView().setText(R.string.eq_save);
                // Text colour and icon are set on every bind because holders are recycled between
                // the save row and preset rows.
                holder.getNameView().setTextColor(Color.parseColor("#00FF00"));
                // layoutIcon is the drawable the layout had when the holder was created, so the
                // save row gets that icon back even on a holder that last showed a preset icon.
                holder.iconView.setImageDrawable(holder.layoutIcon);
            } else {
                holder.getNameView().setText(presets.get(position - 1).getName());
                holder.getNameView().setTextColor(Color.WHITE);
                if ((position - 1) < icons.length) {
                    holder.iconView.setImageResource(icons[position - 1]);
                } else {
                    holder.iconView.setImageResource(defaultIcon);
                }
            }
        } else {
            holder.getNameView().setText(presets.get(position).getName());
            holder.getNameView().setTextColor(Color.WHITE);
            if (position < icons.length) {
                holder.iconView.setImageResource(icons[position]);
            } else {
                holder.iconView.setImageResource(defaultIcon);
            }
        }
    }

    class EqualizerViewHolder extends RecyclerView.ViewHolder {
        final EqualizerAdapter adapter = EqualizerAdapter.this;
        private final TextView nameView;
        private ImageView iconView;
        private final Drawable layoutIcon;

        public EqualizerViewHolder(View ItemView) {
            super(ItemView);
            nameView = ItemView.findViewById(R.id.eqText);
            iconView = ItemView.findViewById(R.id.iv_eq_icon);
            layoutIcon = iconView.getDrawable();
            ItemView.findViewById(R.id.itemLayout).setOnClickListener(new EqItemClickListener(this, EqualizerAdapter.this));
            ItemView.findViewById(R.id.itemLayout).setOnLongClickListener(new EqItemLongClickListener(this, EqualizerAdapter.this));
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static class EqualizerItemListener {
        public void onPresetClick(int position) {
        }

        public void onPresetLongClick(int position) {
        }
    }
}
