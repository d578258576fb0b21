/*
 * Shows artists through BaseQuickAdapter in list or grid layout, with name, item count and an
 * image loaded asynchronously. gridMode selects the single view type for all rows,
 * onCreateViewHolder turns that type into a layout, and ArtistImageCallback reads the same flag
 * for its placeholders. convert starts AlbumArtUtils.loadCoverAsync for each bind. The callback
 * then loads the result into the holder only if that holder still shows the same artist.
 * replaceAll swaps the base class's mData list and redraws.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class ArtistAdapter extends BaseQuickAdapter<Artist, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final String tag = "ML9_TracksAdapter";
    private Context context;
    private int selectedIndex = -1;
    private long selectedId = -1L;
    /**
     * Package-private so ArtistImageCallback can read it when the image result arrives.
     */
    boolean gridMode = false;

    public ArtistAdapter(Context context, List<Artist> items, boolean gridMode) {
        super(items);
        this.context = context;
        this.gridMode = gridMode;
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every row: 1002 means grid and 1001 means list.
        return gridMode ? 1002 : 1001;
    }

    /**
     * Anything other than 1002 means list. Every row is marked changed, so each one is rebound
     * under the new view type.
     */
    public void setViewType(int viewType) {
        if (viewType == 1002) {
            gridMode = true;
        } else {
            gridMode = false;
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates mLayoutResId, so it must be set on each call before
        // super.onCreateViewHolder.
        if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_artist_grid;
        } else {
            mLayoutResId = R.layout.adapter_artist;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, Artist item) {
        // A null constructor context is replaced with the application instance before the color
        // resources are read.
        if (context == null) {
            context = CooApplication.getInstance();
        }
        holder.setText(R.id.tv_artist_name, item.getName());
        holder.setText(R.id.tv_artist_num, "" + item.getNum());
        // With a negative selectedId the colors are left untouched, so a row shows its layout
        // defaults or the colors from a previous bind.
        if (selectedId >= 0) {
            if (item.getId() == selectedId) {
                holder.setTextColor(R.id.tv_artist_name, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.setTextColor(R.id.tv_artist_num, context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                holder.setTextColor(R.id.tv_artist_name, context.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.tv_artist_num, context.getResources().getColor(R.color.filter_folder_path));
            }
        }
        // The load is asynchronous and may finish after this holder has been rebound. The callback
        // keeps holder and item so it can compare them then and drop results meant for a different
        // artist.
        AlbumArtUtils.loadCoverAsync(item.getAlbumID(), item.getName(), new ArtistImageCallback(this, holder, item));
        // Lets BaseQuickAdapter's child-click listener receive taps on the more icon.
        holder.addOnClickListener(R.id.iv_artist_more);
    }

    @Override
    public int getItemCount() {
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public String getSectionName(int position) {
        if (getData() != null && getData().size() != 0) {
            try {
                // The label is the first character of the artist name, "#" if it is a digit. An
                // empty or null name, or a bad position, returns "".
                Character c = getData().get(position).getName().charAt(0);
                if (Character.isDigit(c)) {
                    return "#";
                }
                return "" + Character.toString(c);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * When collection is the current list itself, clearing first would empty both, so that case
     * skips to notifyDataSetChanged(). Failures are only logged.
     */
    public void replaceAll(Collection<? extends Artist> collection) {
        try {
            if (collection != mData) {
                final int oldSize = mData.size();
                mData.clear();
                // With 6 artists replaced by 3, rows 0 to 5 are flagged first.
                // notifyDataSetChanged then redraws all 3 new rows.
                notifyItemRangeChanged(0, oldSize);
                mData.addAll(collection);
            }
            notifyDataSetChanged();
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());

        }
    }
}
