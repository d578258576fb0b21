/*
 * Shows albums in a RecyclerView that switches between one album per row and a two-column grid,
 * with ad rows placed among them by AdapterPositions. getItemCount and getItemViewType ask
 * AdapterPositions which adapter positions are ads. onCreateViewHolder picks a layout from the
 * resulting view type, and onBindViewHolder maps each non-ad position back to an album index
 * before filling in text and cover art. The grid flag is shared by view typing, span sizing and
 * binding, so change it through setGrid, which rebinds every row.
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

import com.fenvaro.musiclib.model.entity.Album;

import display.DensityUtils;


public class AlbumsQuickAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {
    private boolean grid;
    private Context context;

    public AlbumsQuickAdapter(Context context, List<Album> data, boolean grid) {
        super(data);
        this.grid = grid;
        this.context = context;
    }

    /**
     * Changing only the flag would leave the rows already bound in the old layout. Notifying the
     * whole range makes RecyclerView ask for each row's view type again, and getSpanSize reads
     * that type live, so no other state needs resetting.
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Empty because the overridden onBindViewHolder does all the binding and never calls convert.
     */
    @Override
    protected void convert(BaseViewHolder helper, Album item) {
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check comes first, so an ad slot stays type 1003 whichever mode is active.
        if(AdapterPositions.isAdPosition(position, getData().size())){
            return 1003;
        }else {
            return grid ? 1002 : 1001;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each time the adapter is attached, it replaces any layout manager already on the
        // RecyclerView with a two-column grid. List mode is produced by giving every row both
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Worked case: in grid mode two album cells of span 1 share one row, while an ad
                // row or any list row returns 2 and fills the row alone.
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
           AdapterPositions.bindAdView(context,viewHolder.itemView);
            // setGone with true shows the view, so the divider under an ad appears in list mode
            // and is hidden in grid mode.
            viewHolder.setGone(R.id.item_line,!grid);
        }else{
            // The position counts ad rows as well, so it is converted to an index in the album
            // list. A null album stops binding for this row.
            Album album = getItem(AdapterPositions.toDataPosition(position));
            if(album == null){
                return;
            }
            viewHolder.setText(R.id.tv_album_name,album.getName());
            // Appending an empty string turns the count into text, so setText does not treat the
            // number as a string resource id.
            viewHolder.setText(R.id.tv_album_num,album.getNum() + "");
            viewHolder.setText(R.id.tv_album_artist,album.getArtist());

            String cover = CoverArtPaths.getAlbumCover(context,album.getId());
            RequestBuilder requestBuilder=Glide
                        .with(CooApplication.getInstance())
                        .load(cover)
                        .d0(DensityUtils.dpToPx(context,50))
                    .c()
                    .f0(grid ? R.drawable.library_ic07_album_grid : R.drawable.library_ic07_album)
                    .j( grid ? R.drawable.library_ic07_album_grid : R.drawable.library_ic07_album);

            requestBuilder.into((ImageView) viewHolder.getView(R.id.iv_album_icon));
            viewHolder.addOnClickListener(R.id.iv_album_more);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates whatever mLayoutResId holds, so it must be assigned before
        // super.onCreateViewHolder; every call reassigns it to match the requested type.
        if(viewType == 1003){
            mLayoutResId = R.layout.promotion_item_native_ad_group;
        }else if (viewType == 1002) {
            mLayoutResId = R.layout.adapter_album_grid;
        } else {
            mLayoutResId = R.layout.adapter_album;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return AdapterPositions.countWithAds(getData().size());
    }
}
