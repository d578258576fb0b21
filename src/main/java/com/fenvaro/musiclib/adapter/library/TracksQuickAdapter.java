/*
 * Adapts a list of Music tracks to RecyclerView rows in list form or two-per-row grid form, with
 * ad slots placed among them by AdapterPositions, which converts between data indexes and adapter
 * positions. The playing track is held twice. Its id is compared in onBindViewHolder to highlight
 * the row and drive its EffectView. Its adapter position lets the update methods refresh just the
 * old and new rows. updateTracks, setPlayingPosition and setPlayingTrack keep the two fields in
 * step, and getPlayingPosition converts the stored position back to a data index.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.view.EffectView;

import j5.AdapterPositions;

import java.util.Collection;
import java.util.List;

import k5.CoverArtPaths;

import com.fenvaro.musiclib.model.Music;

import com.fenvaro.musiclib.callback.Typed;

import com.fenvaro.musiclib.service.MusicService;

import com.fenvaro.musiclib.util.Logger;

import ze.DensityUtils;


public class TracksQuickAdapter extends BaseQuickAdapter<Music, com.chad.library.adapter.base.BaseViewHolder> {
    private Context context;
    private Typed adPolicy;
    /**
     * Adapter position of the highlighted row, counting ad slots, or -1 when there is none; it is
     * passed straight to notifyItemChanged.
     */
    private int playingPosition = -1;
    /**
     * Rows are highlighted by comparing their id with this value, so every row whose track has
     * this id is highlighted.
     */
    private long playingId = -1;
    private boolean gridMode;

    public TracksQuickAdapter(Context context, List<Music> data, boolean gridMode, Typed adPolicy) {
        super(data);
        this.context = context;
        this.gridMode = gridMode;
        this.adPolicy = adPolicy;
    }

    /**
     * Linear scan that matches by id rather than by identity and returns the adapter position of
     * the first match; it returns -1 for a null list, a null track or no match.
     */
    private int findPosition(List<Music> data, Music track) {
        if (track == null || data == null) return -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == track.getId()) {
                return AdapterPositions.toAdapterPosition(i);
            }
        }
        return -1;
    }

    /**
     * The position is looked up in the new list before that list replaces the current data. A null
     * track leaves playingId at its previous value while playingPosition becomes -1.
     */
    public void updateTracks(List<Music> data, Music track) {
        if (track != null) {
            this.playingId = track.getId();
        }
        this.playingPosition = findPosition(data, track);
        replaceData(data);
    }

    /**
     * Takes a data index. For example, index 3 in a 10-track list stores that track's id and its
     * adapter position, refreshing the previous row first and then the new one. An index past the
     * end stores id -1 but still converts the index. A negative index stores id 0 and redraws
     * every row.
     */
    public void setPlayingPosition(int position) {
        if (position >= 0) {
            if (position < getData().size())
                this.playingId = getData().get(position).getId();
            else
                this.playingId = -1;

            notifyItemChanged(playingPosition);
            playingPosition = AdapterPositions.toAdapterPosition(position);
            notifyItemChanged(playingPosition);
        } else {
            this.playingId = 0;
            playingPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void setPlayingTrack(Music track) {
        if (track != null)
            this.playingId = track.getId();
        else
            this.playingId = -1;
        // The old row is refreshed before playingPosition is overwritten, so its highlight is
        // removed.
        notifyItemChanged(playingPosition);
        playingPosition = findPosition(getData(), track);
        if (playingPosition >= 0)
            notifyItemChanged(playingPosition);
    }

    // 1003: native ad slot, 1002: grid item, 1001: list item
    @Override
    public int getItemViewType(int position) {
        if (AdapterPositions.isAdPosition(position, getData().size()))
            return 1003;
        if (gridMode)
            return 1002;
        return 1001;
    }

    /**
     * Only the given range is rebound, so callers pass the rows whose view type must switch
     * between 1001 and 1002.
     */
    public void setGridMode(int positionStart, int itemCount, boolean gridMode) {
        this.gridMode = gridMode;
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager the RecyclerView already had with a two-column grid. Grid
        // items take one span, so two fit per row, while list rows and ad slots take both spans.
        GridLayoutManager gm = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gm);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == 1002) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots, so it differs from getData().size().
        return AdapterPositions.itemCountWithAds(getData().size());
    }

    @Override
    public void replaceData(Collection<? extends Music> data) {
        try {
            // When the adapter's own list is passed, the clear-and-copy is skipped; otherwise the
            // list would be emptied before addAll read from it. Any exception is logged and
            // swallowed.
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

    /**
     * Left empty because onBindViewHolder below does all of the binding itself.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Music item) {
    }

    @Override
    public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder helper, int position) {
        if (helper.getItemViewType() == 1003) {
            AdapterPositions.bindAdView(context, helper.itemView);
            // setGone takes a visibility flag, so the divider is shown only in list mode.
            helper.setGone(R.id.item_line, !gridMode);
        } else {
            // The adapter position is converted to a data index so that ad slots before this row
            // are skipped.
            Music item = getItem(AdapterPositions.toDataPosition(position));
            if (item == null) return;
            helper.setText(R.id.tv_track_title, item.getTitle());
            helper.setText(R.id.tv_track_artist, item.getArtist());

            if (item.getId() == playingId) {
                helper.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.filter_seekBar_bg));
                helper.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_seekBar_bg));
                // The effect view is shown only on the playing row; it animates while MusicService
                // reports playback and is stopped otherwise.
                helper.setGone(R.id.iv_track_effect, true);
                if (MusicService.instance.isPlaying2()) {
                    ((EffectView) helper.getView(R.id.iv_track_effect)).startEffect();
                } else {
                    ((EffectView) helper.getView(R.id.iv_track_effect)).stopEffect();
                }
            } else {
                helper.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.text_color));
                helper.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_folder_path));
                helper.setGone(R.id.iv_track_effect, false);
                ((EffectView) helper.getView(R.id.iv_track_effect)).stopEffect();
            }
            // The cover is looked up by track id and album id, and Glide loads it into the icon
            // resized to 50 dp.
            String imgPath = CoverArtPaths.getCoverPath(context, item.getId(),
                    item.getAlbumId());
            Glide.with(CooApplication.getInstance())
                    .load(imgPath)
                    .override(DensityUtils.dpToPx(context, 50.0F))
                    .f0(gridMode ? R.drawable.library_ic05_track_grid : R.drawable.library_ic05_track)
                    .j(gridMode ? R.drawable.library_ic05_track_grid : R.drawable.library_ic05_track)
                    .into((ImageView) helper.getView(R.id.iv_track_icon));
            // Clicks on these two child views go to the adapter's item child click listener rather
            // than to the row click.
            helper.addOnClickListener(R.id.iv_track_more, R.id.iv_add_next);
        }
    }

    /**
     * Converts the stored position back to a data index for callers that index getData().
     */
    public int getPlayingPosition() {
        return AdapterPositions.toDataPosition(playingPosition);
    }

    @Override
    public com.chad.library.adapter.base.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates mLayoutResId, so it is set for each view type just before
        // delegating.
        if (viewType == 1003) {
            this.mLayoutResId = R.layout.promotion_item_native_ad_group;
        } else if (viewType == 1002) {
            this.mLayoutResId = R.layout.adapter_tracks_grid;
        } else {
            this.mLayoutResId = R.layout.adapter_tracks;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(com.chad.library.adapter.base.BaseViewHolder holder) {
        // With no policy nothing runs, not even the base handling. Policy type 0 sets
        // isFirstOnly(true) and skips the base attach handling; any other type sets it to false
        // and lets the base class run.
        if (adPolicy != null) {
            if (adPolicy.getType() == 0) {
                isFirstOnly(true);
            } else {
                isFirstOnly(false);
                super.onViewAttachedToWindow(holder);
            }
        }
    }

    public void refreshPlayingEffect() {
        // Passes the effect view's id as a payload so only the playing row is rebound, which
        // repeats the start/stop choice in onBindViewHolder.
        notifyItemChanged(playingPosition, R.id.iv_track_effect);
    }
}
