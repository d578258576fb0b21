/*
 * Shows playlists with no ad rows, so adapter positions equal playlist indexes. The base adapter's
 * own binding calls convert, which fills in name, count and icon. The grid flag picks the layout
 * in onCreateViewHolder and the icon drawable in convert, and setViewType changes it and rebinds
 * every row.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.List;

import com.fenvaro.musiclib.model.entity.Playlist;

import com.fenvaro.musiclib.callback.Typed;

import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;


public class PlaylistQuickAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> {
    private final String TAG = "ML9_TracksAdapter";
    private int checkedPosition = -1;
    private long selectedId = -1L;
    private Context context;
    private boolean grid;
    private Typed adConfig;

    public PlaylistQuickAdapter(Context context, List<Playlist> data, boolean grid, Typed adConfig) {
        super(data);
        this.context = context;
        this.grid = grid;
        this.adConfig = adConfig;
    }

    @Override
    protected void convert(BaseViewHolder helper, Playlist item) {
        // The count is appended to an empty string so it is set as text rather than read as a
        // resource id.
        helper.setText(R.id.tv_playlist_name, item.getName());
        helper.setText(R.id.tv_playlist_num, item.getSongCount() + "");
        // The icon drawable depends on the grid flag, so changing modes needs a rebind to swap it.
        helper.setImageResource(R.id.iv_playlist_icon, grid ? R.drawable.library_ic09_playlist_grid: R.drawable.library_ic09_playlist);

        // Colours are set only while selectedId is zero or more. With the initial -1, the layout's
        // own text colours stay in place.
        if (selectedId >= 0) {
            if (item.getId() == selectedId) {
                helper.setTextColor(R.id.tv_playlist_name, context.getResources().getColor(R.color.filter_seekBar_bg));
                helper.setTextColor(R.id.tv_playlist_num, context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                helper.setTextColor(R.id.tv_playlist_name, context.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.tv_playlist_num, context.getResources().getColor(R.color.filter_folder_path));
            }
        }
    }

    public void setViewType(int viewType) {
        // Only 1002 selects the grid; any other value, including an unknown one, selects the list.
        if (viewType == 1002) {
            grid = true;
        } else {
            grid = false;
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, since this adapter has no ad slots.
        return grid ? 1002 : 1001;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty instead of throwing.
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public void replaceData(Collection<? extends Playlist> data) {
        try {
            // Skipped when data is mData itself, because clearing first would empty the list being
            // copied. The full refresh still runs.
            if (data != mData) {
                int size = mData.size();
                mData.clear();
                notifyItemRangeChanged(0, size);
                mData.addAll(data);
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_playlist_grid;
        } else {
            mLayoutResId = R.layout.adapter_playlist;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The animation flag is set from the ad config when one exists. Unlike the track adapter,
        // super runs on every attach.
        if(adConfig != null){
            if(adConfig.getType() == 0){
                isFirstOnly(true);
            } else{
                isFirstOnly(false);
            }
        }
        super.onViewAttachedToWindow(holder);
    }
}
