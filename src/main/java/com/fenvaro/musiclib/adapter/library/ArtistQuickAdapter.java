/*
 * Lists artists with the same ad-mixed list and grid scheme as the album adapter, using artist
 * layouts, icons and cover paths. Ad positions, view types and adapter-to-data index mapping all
 * come from AdapterPositions, and the grid flag is read again at every type lookup and bind.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.musiclib.CooApplication;

import ads.AdapterPositions;

import java.util.List;

import artwork.CoverArtPaths;

import com.fenvaro.musiclib.model.entity.Artist;

import display.DensityUtils;


public class ArtistQuickAdapter extends BaseQuickAdapter<Artist, BaseViewHolder> {
    private boolean grid;
    private Context context;

    public ArtistQuickAdapter(Context context, List<Artist> data, boolean grid) {
        super(data);
        this.context = context;
        this.grid = grid;

    }

    /**
     * Rebinding the full range, ads included, lets each row be re-created with the view type for
     * the new mode.
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, Artist item) {
    }

    @Override
    public int getItemViewType(int position) {
        // An ad position returns 1003 before the grid flag is looked at, so ads never shrink to a
        // single grid cell.
        if(AdapterPositions.isAdPosition(position, getData().size())){
            return 1003;
        }else {
            return grid ? 1002 : 1001;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching always installs a fresh two-column grid. Grid artist cells take one span each,
        // and every other type takes both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(getItemViewType(position) == 1002){
                    return 1;
                }else {
                    return 2;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        if(type == 1003){
            AdapterPositions.bindAdView(context, viewHolder.itemView);
            // The ad divider is visible only when not in grid mode.
            viewHolder.setGone(R.id.item_line, !grid);
        }else{
            // Adapter positions include ad slots, so the artist is fetched by the mapped data
            // index. A null result leaves the row unbound.
            Artist artist = getItem(AdapterPositions.toDataPosition(position));
            if(artist == null){
                return;
            }
            viewHolder.setText(R.id.tv_artist_name,artist.getName());
            viewHolder.setText(R.id.tv_artist_num,artist.getNum() + "");
            // The cover path is built from the artist id. The grid flag chooses between the two
            // artist drawables handed to the last two builder calls.
            String cover = CoverArtPaths.getArtistCover(context,artist.getId());
            RequestBuilder requestBuilder=Glide
                    .with(CooApplication.getInstance())
                    .load(cover)
                    .d0(DensityUtils.dpToPx(context,50))
                    .c()
                    .f0(grid ? R.drawable.library_ic06_artist_grid : R.drawable.library_ic06_artist)
                    .j( grid ? R.drawable.library_ic06_artist_grid : R.drawable.library_ic06_artist);

            requestBuilder.into((ImageView) viewHolder.getView(R.id.iv_artist_icon));
            // Only the more button is registered, so taps on it are reported to the adapter's
            // child-click listener together with the row's position.
            viewHolder.addOnClickListener(R.id.iv_artist_more);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId must be set before the base class inflates the view; 1003 maps to the ad
        // layout, 1002 to the grid cell, and any other type to the list row.
        if(viewType == 1003){
            mLayoutResId = R.layout.promotion_item_native_ad_group;
        }else if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_artist_grid;
        } else {
            mLayoutResId = R.layout.adapter_artist;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots, so it is at least the artist count whenever
        // AdapterPositions only adds positions.
        return AdapterPositions.countWithAds(getData().size());
    }
}
