/*
 * Shows folder summaries (ItemSummary) as either list rows or grid cells, switching layouts by
 * view type. gridMode decides the view type and onCreateViewHolder() maps that type to a layout.
 * convert() then fills in the folder name from the subtitle, the path from the title, and a
 * formatted song count.
 */
package com.fenvaro.musiclib.adapter.library;

import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.view.ViewGroup;

import com.fenvaro.musiclib.model.entity.ItemSummary;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class LibraryFolderAdapter extends BaseQuickAdapter<ItemSummary, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private boolean gridMode;

    public LibraryFolderAdapter(List<ItemSummary> results, boolean gridMode) {
        super(results);
        this.gridMode = gridMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type: 1002 for grid and 1001 for list.
        return gridMode ? 1002 : 1001;
    }

    public void setGridMode(int viewType) {
        // Any value other than 1002 selects list mode. Every row is then notified so it is rebound
        // under the new view type.
        if (viewType == 1002) {
            gridMode = true;
        } else {
            gridMode = false;
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return getData() != null && getData().size() > 0 ? getData().size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            // mLayoutResId must be set before super.onCreateViewHolder(), which inflates whatever
            // layout it holds at that moment.
            mLayoutResId = R.layout.adapter_folder_grid;
        } else {
            mLayoutResId = R.layout.adapter_folder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemSummary folder) {
        holder.setText(R.id.tv_folder_title, folder.getSubtitle());
        holder.setText(R.id.tv_folder_path, folder.getTitle());
        // The count is turned into a string and formatted through the folder_num resource.
        holder.setText(R.id.tv_folder_num, mContext.getString(R.string.folder_num, folder.getCount() + ""));

        holder.addOnClickListener(R.id.iv_folder_more);
    }

    @Override
    public String getSectionName(int pos) {
        if (getData() == null || getData().size() == 0) {
            return "";
        }
        String name = "";
        try {
            // The section character comes from the subtitle, the same text shown as the folder
            // title. Digits map to "#", and an empty or missing subtitle yields "".
            name = getData().get(pos).getSubtitle();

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

    public void replaceItems(Collection<? extends ItemSummary> collection) {

        try {
            // A call with the adapter's own list skips the clear, which would otherwise wipe the
            // source before addAll. Both paths end in one notifyDataSetChanged().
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
