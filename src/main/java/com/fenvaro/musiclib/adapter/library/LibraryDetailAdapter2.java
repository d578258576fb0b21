/*
 * Binds Music rows for a RecyclerView list built on BaseQuickAdapter, marking one track as
 * selected and driving a per-row effect animation. The selection is kept in two fields.
 * selectedPosition is the row index handed to notifyItemChanged(). selectedId is what convert()
 * compares against each song's id to choose colours and to decide which of the effect icon and the
 * duration is shown. selectPosition(), selectById() and setSelection() update both fields before
 * asking for rebinds, and replaceItems() swaps the backing list. getSectionName() gives the
 * fast-scroll bubble the first character of a title.
 */
package com.fenvaro.musiclib.adapter.library;

import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.widget.ImageView;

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

public class LibraryDetailAdapter2 extends BaseQuickAdapter<Music, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final String logTag = "ML9_LibraryDetailAdapter";
    private Context context;
    private Typed settings;
    // -1：默认初始值
    private int selectedPosition = -1;
    /**
     * Id of the selected track. convert() recolours rows only while it is 0 or more, so at -1 row
     * colours stay as the layout or an earlier bind left them.
     */
    private long selectedId = -1;

    /**
     * Read on every bind. true starts the EffectView animation in each bound row, and false stops
     * it.
     */
    private boolean effectActive = false;

    public LibraryDetailAdapter2(Context context, int layoutResourceId, List<Music> data, Typed settings) {
        super(layoutResourceId, data);
        this.context = context;
        this.settings = settings;
    }

    public void selectPosition(int position) {
        // Out-of-range positions leave the selection unchanged, and so does any call while the
        // list is empty.
        if (position >= getData().size() || position < 0) return;
        // The old position must go to notifyItemChanged() before selectedPosition is overwritten, because its
        // value is lost afterwards. On the first call it is -1.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        // The id is taken from the row, so convert() matches the track by id even after the list
        // is reordered.
        selectedId = getData().get(position).getId();
        notifyItemChanged(position);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // With null settings nothing runs, not even the superclass. With type 0 only
        // isFirstOnly(true) is set and the superclass call is skipped, so only other types reach
        // the inherited attach handling.
        if (settings != null) {
            if (settings.getType() == 0) {
                isFirstOnly(true);
            } else {
                isFirstOnly(false);
                super.onViewAttachedToWindow((holder));
            }
        }
    }

    public void setEffectActive(boolean effectActive) {
        this.effectActive = effectActive;
        // Only the selected row is rebound, because convert() reads effectActive each time it
        // binds.
        if (getData() != null && selectedPosition < getData().size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Linear search by id rather than by reference. The first song whose id equals music's id
     * wins, and null input or no match gives -1.
     */
    private int indexOfMusic(List<Music> musics, Music music) {
        if (music == null || musics == null) return -1;
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).getId() == music.getId()) return i;
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, Music music) {
        holder.setText(R.id.tv_track_title, music.getTitle());
        holder.setText(R.id.tv_track_artist, music.getArtist());
        holder.setText(R.id.tv_track_duration, SystemUiUtils.formatDuration(music.getDuration()) + "");
        // Both colour branches run only while a selection exists. A null context returns here,
        // which also skips the effect animation, the cover load and the click registration below.
        if (selectedId >= 0) {
            if (context == null) return;
            if (music.getId() == selectedId) {
                holder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_seekBar_bg));
                // The selected row and every other row get opposite setGone flags for the effect
                // icon and the duration, so a recycled holder is reset whichever way it was bound
                // before.
                holder.setGone(R.id.iv_detail_effect, true);
                holder.setGone(R.id.tv_track_duration, false);
            } else {
                holder.setTextColor(R.id.tv_track_title, context.getResources().getColor(R.color.text_color));
                holder.setTextColor(R.id.tv_track_artist, context.getResources().getColor(R.color.filter_folder_path));
                holder.setGone(R.id.iv_detail_effect, false);
                holder.setGone(R.id.tv_track_duration, true);
            }
        }
        // Any exception from the cast or from the animation call is swallowed, so binding still
        // reaches the cover load.
        try {
            if (effectActive) {
                ((EffectView) holder.getView(R.id.iv_track_effect)).startAnimation();
            } else {
                ((EffectView) holder.getView(R.id.iv_track_effect)).stopAnimation();
            }
        } catch (Exception e) {

        }

        // The cover URI is derived from both the song id and the album id. Glide is tied to the
        // application instance rather than the row's context, and the same track drawable serves
        // as both placeholder and error image.
        String uri = AlbumArtUtils.getAlbumCoverUri(music.getId(), music.getAlbumId()).toString();

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) Glide.with(CooApplication.getInstance())
                .load(uri)
                .error(R.drawable.library_ic05_track))
                .placeholder(R.drawable.library_ic05_track))
                .into((ImageView) holder.getView(R.id.iv_track_icon));

        // Registers the more button with BaseQuickAdapter's child-click callback, so taps reach
        // the adapter's item-child click listener.
        holder.addOnClickListener(R.id.iv_track_more);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public String getSectionName(int pos) {
        if (getData() == null || getData().size() == 0) {
            return "";
        }
        String name = "";
        try {
            // Takes the first character of the title: "7 Years" gives "#" and "abba" gives "a",
            // with case kept. An empty or null title, or a pos outside the list, throws and is
            // caught, giving "".
            name = getData().get(pos).getTitle();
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

    public void setSelection(List<Music> items, Music selected) {
        // A null selection clears selectedId, and selectedPosition becomes -1.
        if (selected != null) {
            selectedId = selected.getId();
        } else {
            selectedId = -1;
        }
        // The index is looked up in items, the list about to be installed, so it already refers to
        // the new rows. A selected track that is not in items gives -1.
        selectedPosition = indexOfMusic(items, selected);

        try {
            // Failures during the swap are logged with an empty tag instead of propagating.
            replaceItems(items);
        } catch (Throwable error) {
            Logger.error("", "Error##" + error.getMessage());
        }
    }

    public void replaceItems(Collection<? extends Music> collection) {
        try {
            // The reference check matters. Clearing mData when the caller passed mData itself
            // would empty the source before addAll copies it, so that case only refreshes.
            if (collection != mData) {

                final int oldSize = mData.size();
                mData.clear();
                // The old rows are reported as changed, not removed, before the full
                // notifyDataSetChanged() that follows.
                notifyItemRangeChanged(0, oldSize);

                mData.addAll(collection);
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        } catch (Throwable error) {
            Logger.error("", "Error##" + error.getMessage());
        }
    }

    public void selectById(long id) {
        // The old position goes to notifyItemChanged() before the lookup, even when the id turns out to be absent.
        if (getData() == null) return;
        // selectedId takes the new id even when no row has it. In that case selectedPosition keeps
        // its old value, and rows bound afterwards match nothing and take the unselected colours.
        selectedId = id;
        notifyItemChanged(selectedPosition);
        int position = -1;
        // When ids repeat, the first row with a matching id wins.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() == id) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            selectedPosition = position;
            selectedId = getData().get(position).getId();
            notifyItemChanged(position);
        }
    }
}
