/*
 * Shows folder summaries in a list or a two-column grid, with ad rows placed by AdapterPositions.
 * The type lookup, span lookup and binding all read the shared grid flag, and onBindViewHolder
 * converts adapter positions to data indexes before reading a folder. Unlike the album and artist
 * adapters, it keeps no context of its own and uses the base class's mContext.
 */
package com.fenvaro.musiclib.adapter.library;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ads.AdapterPositions;

import java.util.List;

import com.fenvaro.musiclib.model.entity.ItemSummary;


public class FolderQuickAdapter extends BaseQuickAdapter<ItemSummary, BaseViewHolder> {
    private boolean grid;

    public FolderQuickAdapter(List<ItemSummary> data, boolean grid) {
        super(data);
        this.grid = grid;
    }

    public void setGrid(boolean grid) {
        // Every row, ads included, is rebound so its view type and span size reflect the new mode.
        this.grid = grid;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemSummary item) {
    }

    @Override
    public int getItemViewType(int position) {
        if(AdapterPositions.isAdPosition(position, getData().size())){
            return 1003;
        }else {
            return grid ? 1002 : 1001;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with six folders in grid mode, the cells pair up three rows high,
                // and any ad row between them takes the full width.
                if (getItemViewType(position) == 1002) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        if (type == 1003) {
            // An ad keeps its divider only in list mode.
            AdapterPositions.bindAdView(mContext, viewHolder.itemView);
            viewHolder.setGone(R.id.item_line, !grid);
        } else {
            // Position includes ad slots, so it is mapped to a folder index. A null folder ends
            // binding for this row.
            ItemSummary folder = getItem(AdapterPositions.toDataPosition(position));
            if (folder == null) {
                return;
            }
            // The subtitle goes into the title view and the title into the path view.
            viewHolder.setText(R.id.tv_folder_title, folder.getSubtitle());
            viewHolder.setText(R.id.tv_folder_path, folder.getTitle());
            // The count is turned into a string and passed as the argument of the folder_num
            // format resource.
            viewHolder.setText(R.id.tv_folder_num, mContext.getString(R.string.folder_num, "" + folder.getCount()));
            viewHolder.addOnClickListener(R.id.iv_folder_more);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId must hold the layout for this type before the base class inflates it. Types
        // other than 1003 and 1002 get the list row.
        if (viewType == 1003) {
            mLayoutResId = R.layout.promotion_item_native_ad_group;
        } else if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_folder_grid;
        } else {
            mLayoutResId = R.layout.adapter_folder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Ad slots are counted on top of the folders, so all position-based lookups must go
        // through AdapterPositions.
        return AdapterPositions.countWithAds(getData().size());
    }
}
