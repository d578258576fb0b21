/*
 * Binds Music rows for a RecyclerView in a list or grid layout and marks the track that is
 * playing. The playing track is kept in two fields. playingPosition is used to refresh single
 * rows, and playingId is what convert compares with each row's id to choose the highlight colours
 * and which of the effect and duration views to show. setPlaying, setPlayingMusic and
 * setPlayingPosition update both fields and notify rows. updateTracks replaces the data, and
 * getSectionName supplies the fast-scroll labels.
 */
package com.fenvaro.musiclib.adapter.library;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.callback.Typed;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.EffectView;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.Collection;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class TracksAdapter extends BaseQuickAdapter<Music, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final String TAG = "ML9_" + TracksAdapter.class.getSimpleName();
    private Context context;
    /**
     * Both start at -1 (NO_POSITION and NO_ID). convert applies no highlight until playingId
     * becomes zero or more.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    private long playingId = RecyclerView.NO_ID;
    private Typed playerState;
    private boolean showEffect = false;
    private boolean gridMode;
    private boolean defaultVisible = true;
    private boolean pendingRefresh = false;

    public TracksAdapter(Context context, List data, boolean grid, Typed state) {
        super(data);
        this.context = context;
        this.gridMode = grid;
        this.playerState = state;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type. 1002 selects the grid layout in onCreateViewHolder(ViewGroup, int), and
        // 1001 selects the list layout.
        return gridMode ? 1002 : 1001;
    }

    /**
     * Order matters here. notifyItemChanged() receives the old position before it is overwritten, then the new one
     * after.
     */
    public void setPlayingPosition(int playingPosition) {
        if (playingPosition >= 0) {
            // Update ui
            notifyItemChanged(this.playingPosition);

            // Update data
            this.playingPosition = playingPosition;

            // A position past the end still becomes playingPosition but leaves playingId
            // unchanged. The highlight, which convert keys on id, therefore does not move.
            if (playingPosition < getData().size()) {
                this.playingId = getData().get(playingPosition).getId();
            }

            // Update ui
            notifyItemChanged(this.playingPosition);
        } else {
            // A negative position keeps playingPosition but sets playingId to 0. After the full
            // refresh, convert treats every row whose id is not 0 as not playing and shows all of
            // them in text_color.
            this.playingId = 0L;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // With no player state nothing happens. Type 0 only calls isFirstOnly(true); any other type calls
        // isFirstOnly(false) and then the base onViewAttachedToWindow().
        if (playerState != null) {
            if (playerState.getType() == 0) {
                isFirstOnly(true);
            } else {
                isFirstOnly(false);
                super.onViewAttachedToWindow(holder);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId is the base adapter's layout field, so it is set before
        // super.onCreateViewHolder builds the holder from it.
        if (viewType == 1002)
            mLayoutResId = R.layout.adapter_tracks_grid;
        else
            mLayoutResId = R.layout.adapter_tracks;
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setEffectVisible(boolean showEffect) {
        this.showEffect = showEffect;
        // Only the row at playingPosition is rebound to pick up the new flag.
        notifyItemChanged(playingPosition);
    }

    @Override
    protected void convert(BaseViewHolder holder, Music track) {
        holder.setText(R.id.tv_track_title, track.getTitle());
        holder.setText(R.id.tv_track_artist, track.getArtist());
        holder.setText(R.id.tv_track_duration, "" + SystemUiUtils.formatDuration(track.getDuration()));

        // While playingId is negative (initially NO_ID) colours and visibility are left untouched.
        // A null context returns early, skipping the effect, the cover and addOnClickListener() below.
        if (playingId >= 0) {
            if (context == null) return;
            // The playing row and the other rows get opposite flags for the effect view and the
            // duration view, so they swap which of the two is shown.
            if (track.getId() == playingId) {
                holder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_seekBar_bg));

                // Update effect
                holder.setGone(R.id.iv_track_effect, true);
                holder.setGone(R.id.tv_track_duration, false);
            } else {
                holder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.text_color));
                holder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_folder_path));

                // Update effect
                holder.setGone(R.id.iv_track_effect, false);
                holder.setGone(R.id.tv_track_duration, true);
            }
        }
        // Any exception from the cast or the animation call is swallowed, so binding goes on to
        // the cover image.
        try {
            if (showEffect) {
                ((EffectView) holder.getView(R.id.iv_track_effect)).startAnimation();
            } else {
                ((EffectView) holder.getView(R.id.iv_track_effect)).stopAnimation();
            }
        } catch (Exception e) {
        }

        String albumArt = AlbumArtUtils.getAlbumCoverUri(track.getId(), track.getAlbumId()).toString();
        // Glide is started with the application instance rather than the adapter's context. The
        // track icon drawable serves as both the placeholder and the error image.
        Glide.with(CooApplication.getInstance())
                .load(albumArt)
                .dontAnimate()
                .error(R.drawable.library_ic05_track)
                .placeholder(R.drawable.library_ic05_track)
                .into((ImageView) holder.getView(R.id.iv_track_icon));

        // Registers the more button with the base adapter's item-child click handling.
        holder.addOnClickListener(R.id.iv_track_more);

    }

    /**
     * Returns the index of the first item whose id equals the track's id. It returns -1 for a null
     * track, a null list or no match.
     */
    private int indexOfMusic(List<Music> data, Music track) {
        if (track == null || data == null) return -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == track.getId()) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Counts only the data rows; a null list counts as 0.
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public String getSectionName(int position) {
        if (getData() == null || getData().size() == 0) return "";
        // Titles starting with a digit map to "#", and others map to their first character as is,
        // so "7 Rings" gives "#" and "abba" gives "a". An empty title or a bad position throws
        // inside the try and yields "".
        try {
            Character character = getData().get(position).getTitle().charAt(0);
            if (Character.isDigit(character)) {
                return "#";
            }
            return Character.toString(character);
        } catch (Exception e) {
            return "";
        }
    }

    public void setPlaying(List<Music> data, Music playing) {
        if (playing != null) {
            // playingId changes only for a non-null track. playingPosition is always recomputed
            // against the incoming list before that list replaces the data.
            playingId = playing.getId();
        }
        playingPosition = indexOfMusic(data, playing);
        updateTracks(data);
    }

    public void updateTracks(Collection<? extends Music> tracks) {
        try {
            // The copy is skipped when the caller passes mData itself, because clearing first
            // would empty the source before addAll. Otherwise the old rows are cleared and
            // reported and the new ones added. In both cases notifyDataSetChanged follows, and any
            // Throwable is logged and swallowed.
            if (tracks != mData) {
                final int length = mData.size();
                mData.clear();
                notifyItemRangeChanged(0, length);
                mData.addAll(tracks);
            }
            notifyDataSetChanged();
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
    }

    /**
     * The old position goes to notifyItemChanged() before it is recomputed. A track not in getData() yields -1, and the
     * second call is then skipped.
     */
    public void setPlayingMusic(Music item) {
        // Update ui
        notifyItemChanged(playingPosition);

        // Update data
        if (item != null) {
            this.playingId = item.getId();
        }
        playingPosition = indexOfMusic(getData(), item);
        // Update ui
        if (playingPosition >= 0) notifyItemChanged((playingPosition));
    }

    public void changeLayout(int position, int itemCount, int viewType) {
        // Only 1002 means grid, and any other value switches to the list layout. Only the given
        // range is rebound, so rows outside it keep their old view until they are rebound.
        if (viewType == 1002) gridMode = true;
        else gridMode = false;
        notifyItemRangeChanged(position, itemCount);
    }
}
