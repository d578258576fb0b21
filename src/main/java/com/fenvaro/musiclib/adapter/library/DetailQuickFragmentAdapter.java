/*
 * Shows a track list with ad rows mixed in and highlights one selected track, animating its effect
 * view while the service reports playback. The selection is kept twice: selectedId, matched
 * against each track id while binding, and selectedPosition, an adapter position that includes ad
 * offsets and is used to rebind just the affected rows. updateTracks, selectPosition and
 * setSelectedTrack keep the two in step by converting data indexes through AdapterPositions.
 * replaceData and updateTracks log exceptions instead of throwing them.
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

import ads.AdapterPositions;

import java.util.Collection;
import java.util.List;

import artwork.CoverArtPaths;

import display.DensityUtils;

import com.fenvaro.musiclib.model.Music;

import com.fenvaro.musiclib.callback.Typed;

import com.fenvaro.musiclib.service.MusicService;

import com.fenvaro.musiclib.util.Logger;


public class DetailQuickFragmentAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {
    private Context context;
    /**
     * This is an adapter position, not a data index; getSelectedPosition converts it back.
     */
    private int selectedPosition = -1;
    /**
     * Binding compares this id against each track, so the highlight follows the track's id rather
     * than its row.
     */
    private long selectedId = -1L;
    private Typed adConfig;

    public DetailQuickFragmentAdapter(Context context, List<Music> data, Typed adConfig) {
        super(data);
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Searches by id, not by object identity, and returns the first match already converted to an
     * adapter position. It returns -1 for a null list, a null item or no match.
     */
    private int findPositionOf(List<Music> list, Music item) {
        if (item == null || list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == item.getId()) {
                return AdapterPositions.toAdapterPosition(i);
            }
        }
        return -1;
    }

    /**
     * When item is null the previous selectedId is kept, but selectedPosition becomes -1 because
     * findPositionOf rejects null.
     */
    public void updateTracks(List<Music> data, Music item) {
        if (item != null) {
            this.selectedId = item.getId();
        }
        // The position is computed against the incoming list before it replaces mData, so it
        // matches the rows about to be shown.
        this.selectedPosition = findPositionOf(data, item);
        try {
            replaceData(data);
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
    }

    /**
     * Takes a data index. An index past the end of the list leaves selectedId unchanged but still
     * moves selectedPosition.
     */
    public void selectPosition(int position) {
        if (position >= 0) {
            if (position < getData().size()) {
                Music item = getData().get(position);
                selectedId = item.getId();
            }
            // The old row is notified before the field changes so it rebinds without the
            // highlight. The new row is then notified so it rebinds with it.
            notifyItemChanged(selectedPosition);
            selectedPosition = AdapterPositions.toAdapterPosition(position);
            notifyItemChanged(selectedPosition);
        } else {
            // A negative index clears the selection, and the full refresh removes the highlight
            // wherever it was drawn.
            selectedId = 0;
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void setSelectedTrack(Music item) {
        if (item != null) {
            selectedId = item.getId();
        } else {
            // With a null item the id becomes -1, and findPositionOf then returns -1, so only the
            // previously selected row is refreshed.
            selectedId = -1;
        }
        notifyItemChanged(selectedPosition);
        selectedPosition = findPositionOf(getData(), item);
        if (selectedPosition >= 0) {
            // The new row is notified only when the track was found.
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItemViewType here returns only 1001 or 1003, so every row takes both columns
                // and the grid behaves as a single-column list.
                if(getItemViewType(position) == 1002){
                    return 1;
                }else {
                    return 2;
                }
            }
        });
    }

    @Override
    public void replaceData(Collection<? extends Music> data) {
        try {
            // Skipped when data is the adapter's own list, because clearing mData first would also
            // empty the source before addAll. The full refresh runs in both cases.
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
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        if(type == 1003){
            AdapterPositions.bindAdView(context,viewHolder.itemView);
        }else{
            Music track = getItem(AdapterPositions.toDataPosition(position));
            if(track == null){
                return;
            }
            viewHolder.setText(R.id.tv_track_title, track.getTitle());
            viewHolder.setText(R.id.tv_track_artist, track.getArtist());

            // Matching by id means every row whose track shares the selected id gets the highlight
            // colour and the effect view.
            if (track.getId() == selectedId) {
                viewHolder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.filter_seekBar_bg));
                viewHolder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_seekBar_bg));

                viewHolder.setGone(R.id.iv_track_effect, true);
                // The effect animates only while isPlaying2 reports true; otherwise it stays
                // visible but stopped.
                if (MusicService.instance.isPlaying2()) {
                    ((EffectView) viewHolder.getView(R.id.iv_track_effect)).startEffect();
                } else {
                    ((EffectView) viewHolder.getView(R.id.iv_track_effect)).stopEffect();
                }
            } else {
                viewHolder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.text_color));
                viewHolder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_folder_path));
                // Recycled holders may still carry a selected row's state, so unselected rows
                // reset colours, hide the effect and stop its animation.
                viewHolder.setGone(R.id.iv_track_effect, false);
                ((EffectView) viewHolder.getView(R.id.iv_track_effect)).stopEffect();
            }

            String cover = CoverArtPaths.getTrackCover(context, track.getId(), track.getAlbumId());
            Glide.with(CooApplication.getInstance())
                    .load(cover)
                    .override(DensityUtils.dpToPx(context, 50))
                    .f0(R.drawable.library_ic05_track)
                    .j(R.drawable.library_ic05_track)
                    .into((ImageView) viewHolder.getView(R.id.iv_track_icon));

            // Both the more button and the add-next button report taps to the child-click
            // listener.
            viewHolder.addOnClickListener(R.id.iv_track_more, R.id.iv_add_next);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the ad type gets its own layout; every other type inflates the track row.
        if(viewType == 1003){
            mLayoutResId = R.layout.promotion_item_native_ad_group;
        }else {
            mLayoutResId = R.layout.adapter_tracks;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return AdapterPositions.countWithAds(getData().size());
    }

    @Override
    public int getItemViewType(int position) {
        if(AdapterPositions.isAdPosition(position, getData().size())){
            return 1003;
        }
        return 1001;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // With no ad config nothing happens here. The super call runs only when the config type is
        // not 0.
        if(adConfig != null){
            if(adConfig.getType() == 0){
                isFirstOnly(true);
            } else{
                isFirstOnly(false);
                super.onViewAttachedToWindow(holder);
            }
        }
    }

    public int getSelectedPosition() {
        // Converts the stored adapter position back to a data index for callers that work on the
        // track list.
        return AdapterPositions.toDataPosition(selectedPosition);
    }

    public void refreshEffect() {
        // Rebinds only the selected row, passing the effect view's id as a payload, so a playback
        // change can restart or stop its animation.
        notifyItemChanged(selectedPosition, R.id.iv_track_effect);
    }
}
