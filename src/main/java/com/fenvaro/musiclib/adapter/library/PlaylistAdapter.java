/*
 * Shows playlists as list rows or grid cells, picking a layout per view type. The first three
 * positions get their own icons and later rows share one, each in a grid or list variant.
 * convert() recolours the row matching selectedId. onViewAttachedToWindow() sets the superclass's
 * first-only animation flag from settings before the inherited attach handling runs.
 * replaceItems() swaps the whole list, and insertItem() overwrites a single entry.
 */
package com.fenvaro.musiclib.adapter.library;

import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvaro.musiclib.callback.Typed;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PlaylistAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final String logTag = "ML9_TracksAdapter";
    private Context context;
    private boolean gridMode;
    private Typed settings;
    // -1：默认初始值
    private int selectedPosition = -1;
    /**
     * Compared with each playlist id in convert(). Recolouring happens only while it is 0 or more.
     */
    private long selectedId = -1;

    public PlaylistAdapter(Context context, List<Playlist> data, boolean gridMode, Typed settings) {
        super(data);
        this.context = context;
        this.gridMode = gridMode;
        this.settings = settings;
    }

    @Override
    public int getItemViewType(int position) {
        // 1002 marks grid and 1001 list. All positions share the type, so the whole list switches
        // at once.
        return gridMode ? 1002 : 1001;
    }

    public void setGridMode(int viewType) {
        // Values other than 1002 mean list mode. Every row is then rebound so it picks up the new
        // layout and icon variant.
        if (viewType == 1002) {
            gridMode = true;
        } else {
            gridMode = false;
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * The isFirstOnly() flag is set from settings before the superclass runs. With null settings it is left
     * as is.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        if (settings != null) {
            if (settings.getType() == 0) {
                isFirstOnly(true);
            } else {
                isFirstOnly(false);
            }
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            // The layout id is stored before super.onCreateViewHolder(), which inflates from
            // mLayoutResId.
            mLayoutResId = R.layout.adapter_playlist_grid;
        } else {
            mLayoutResId = R.layout.adapter_playlist;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, Playlist playlist) {
        holder.setText(R.id.tv_playlist_name, playlist.getName());
        holder.setText(R.id.tv_playlist_num, playlist.getSongCount() + "");
        // Icons follow the holder's adapter position, not the playlist. Positions 0 and 1 get
        // their own icons, 2 gets the favourite icon, and 3 onwards share the playlist icon, so a
        // playlist moved to another index changes its icon.
        int pos = holder.getAdapterPosition();
        if (pos == 2) {
            holder.setImageResource(R.id.iv_playlist_icon, gridMode ? R.drawable.library_ic08_farovite_grid : R.drawable.homepage_favourite_select);
        } else if (pos == 0) {
            holder.setImageResource(R.id.iv_playlist_icon, gridMode ? R.drawable.library_ic10_playlist_grid : R.drawable.library_ic10_playlist);
        } else if (pos == 1) {
            holder.setImageResource(R.id.iv_playlist_icon, gridMode ? R.drawable.library_ic11_playlist_grid : R.drawable.library_ic11_playlist);
        } else {
            holder.setImageResource(R.id.iv_playlist_icon, gridMode ? R.drawable.library_ic09_playlist_grid : R.drawable.library_ic09_playlist);
        }

        if (selectedId >= 0) {
            // selected
            if (playlist.getId() == selectedId) {
                holder.setTextColor(R.id.tv_playlist_name, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.setTextColor(R.id.tv_playlist_num, context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                holder.setTextColor(R.id.tv_playlist_name, context.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.tv_playlist_num, context.getResources().getColor(R.color.filter_folder_path));
            }
        }

        holder.addOnClickListener(R.id.iv_playlist_more);
    }

    @Override
    public String getSectionName(int pos) {
        if (getData() == null || getData().size() == 0) {
            return "";
        }
        String name = "";
        try {
            // The section character comes from the playlist name. Digits give "#", and an empty
            // name or a bad pos gives "".
            name = getData().get(pos).name;

            Character ch = name.charAt(0);
            if (Character.isDigit(ch)) {
                name = "#";
            } else {
                name = Character.toString(ch);
            }
        } catch (Exception ex) {
            name = "";
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return getData() != null ? getData().size() : 0;
    }

    public void insertItem(int position, Playlist playlist) {
        // Returns when position is past the last index, for example position 4 in a four-item
        // list. Otherwise setData() overwrites the entry at that index instead of inserting, so
        // the size stays the same.
        if (getData().size() - 1 < position) return;
        setData(position, playlist);
    }

    public void replaceItems(Collection<? extends Playlist> collection) {

        try {
            // A call with the adapter's own list skips the clear, which would empty the source
            // before addAll. Every path ends in notifyDataSetChanged().
            if (collection != mData) {

                final int oldSize = mData.size();
                mData.clear();
                notifyItemRangeChanged(0, oldSize);

                mData.addAll(collection);
            }
            notifyDataSetChanged();

        } catch (Throwable error) {
            Logger.error("", "Error##" + error.getMessage());
        }
    }

}
