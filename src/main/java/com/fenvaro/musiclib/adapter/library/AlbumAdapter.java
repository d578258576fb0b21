/*
 * Shows albums through BaseQuickAdapter in either a list or a grid layout, with name, track count,
 * artist and a cover loaded from the cached cover Uri. The gridMode flag links three steps:
 * getItemViewType returns one shared type for every row, onCreateViewHolder maps that type to a
 * layout, and convert picks the matching placeholder and error drawables. setViewType flips the
 * flag and marks all rows changed so they are rebound. replaceAll swaps the base class's mData
 * list and redraws. Taps on the more icon go through BaseQuickAdapter's child-click mechanism.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.entity.Album;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class AlbumAdapter extends BaseQuickAdapter<Album, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final String tag = "ML9_TracksAdapter";
    private Context context;
    private int selectedIndex = -1;
    private long selectedId = -1L;
    /**
     * Decides both the view type of every row and the cover drawables used while loading and on
     * error.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context context, List<Album> items, boolean gridMode) {
        super(items);
        this.gridMode = gridMode;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type: 1002 for grid and 1001 for list.
        return gridMode ? 1002 : 1001;
    }

    /**
     * Any value other than 1002 selects the list mode. All rows are then flagged as changed, so
     * they are rebound and RecyclerView fetches holders of the new view type for them.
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
    protected void convert(BaseViewHolder holder, Album item) {
        // Falls back to the application instance when the adapter was built with a null context,
        // so the color lookups below still work.
        if (context == null) {
            context = CooApplication.getInstance();
        }
        holder.setText(R.id.tv_album_name, item.getName());
        holder.setText(R.id.tv_album_num, "" + item.getNum());
        holder.setText(R.id.tv_album_artist, item.getArtist());

        // If selectedId is negative no color is set, and rows keep whatever colors the layout or
        // an earlier binding gave them.
        if (selectedId >= 0) {
            if (item.getId() == selectedId) {


                holder.setTextColor(R.id.tv_album_name, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.setTextColor(R.id.tv_album_num, context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                holder.setTextColor(R.id.tv_album_name, context.getResources().getColor(R.color.white));
                holder.setTextColor(R.id.tv_album_num, context.getResources().getColor(R.color.filter_folder_path));
            }
        }

        // The cover is looked up by album id. The request goes through the application instance,
        // so it is tied to the application rather than to a screen's lifecycle. In grid mode both
        // placeholder and error use the grid drawable, and in list mode both use the list one.
        String uri = AlbumArtUtils.getCachedCoverUri(item.getId()).toString();
        ((RequestBuilder) ((RequestBuilder) Glide.with(CooApplication.getInstance())
                .load(uri)
                .error(gridMode ? R.drawable.library_ic07_album_grid : R.drawable.library_ic07_album))
                .placeholder(!gridMode ? R.drawable.library_ic07_album : R.drawable.library_ic07_album_grid))
                .into((ImageView) holder.getView(R.id.iv_album_icon));

        // Registers the more icon so that BaseQuickAdapter's child-click listener receives taps on
        // it.
        holder.addOnClickListener(R.id.iv_album_more);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId is the base class field that super.onCreateViewHolder inflates. It is set
        // on every call, just before that call, so each holder gets the layout for its own view
        // type.
        if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_album_grid;
        } else {
            mLayoutResId = R.layout.adapter_album;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public String getSectionName(int position) {
        if (getData() != null && getData().size() != 0) {
            try {
                // Uses the same rule as other adapters: the first character of the album name, "#"
                // for digits, and "" on any exception, such as an empty name.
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
     * When collection is the current list itself, clearing first would empty both. That case
     * therefore goes straight to notifyDataSetChanged(). Errors are only logged.
     */
    public void replaceAll(Collection<? extends Album> collection) {
        try {
            if (collection != mData) {
                final int oldSize = mData.size();
                mData.clear();
                // Example: replacing 10 albums with 4 flags rows 0 to 9 as changed on the emptied
                // list. After addAll, notifyDataSetChanged rebinds everything from the 4 new
                // albums.
                notifyItemRangeChanged(0, oldSize);
                mData.addAll(collection);
            }
            notifyDataSetChanged();
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());
        }
    }
}
