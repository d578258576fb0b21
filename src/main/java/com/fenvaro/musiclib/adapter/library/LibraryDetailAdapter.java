/*
 * Shows tracks with title, artist, duration and cover, marks one track as current by id and can
 * animate an EffectView on that row in place of its duration. Two fields hold the selection:
 * selectedId decides the highlight in onBindViewHolder, and selectedIndex names the row to refresh
 * when the selection or play state changes. selectPosition, selectById and updateData each keep
 * both fields in step. Each holder gets its click, long-click, more and effect listeners once when
 * it is created, and they report to TrackActionListener.
 */
package com.fenvaro.musiclib.adapter.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.adapter.CoverAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.EffectView;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

@Deprecated
public class LibraryDetailAdapter extends CoverAdapter<LibraryDetailAdapter.LibraryDetailViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final String tag = "ML9_LibraryDetailAdapter";
    /**
     * The adapter's own list. The constructor and updateData copy elements into it, so the
     * caller's list is never shared.
     */
    private List<Music> items = new ArrayList<>();
    private Context context;
    /**
     * The row index of the current track, or -1 when none is known. It is used only to choose
     * which row to refresh.
     */
    private int selectedIndex = -1;
    /**
     * A track id, not a row index. Highlighting in onBindViewHolder depends only on this value,
     * and -1 turns it off.
     */
    private long selectedId = -1L;
    /**
     * Applied to every bound row's EffectView. The view is visible only on the current row.
     */
    private boolean playing = false;
    public TrackActionListener listener;

    public LibraryDetailAdapter(Context context, List<Music> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public String getSectionName(int position) {
        if (items != null && items.size() != 0) {
            try {
                // The label is the first character of the title, "#" if it is a digit. An empty or
                // null title returns "".
                Character c = items.get(position).getTitle().charAt(0);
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
     * Out-of-range indexes are ignored. The old index must reach notifyItemChanged before selectedIndex is
     * overwritten, then the new one follows.
     */
    public void selectPosition(int index) {
        if (index >= items.size() || index < 0)
            return;

        notifyItemChanged(selectedIndex);

        selectedIndex = index;
        // The id is taken from the track at index, so the highlight in onBindViewHolder follows
        // that track.
        selectedId = items.get(index).getId();
        notifyItemChanged(index);
    }

    /**
     * Matches tracks by id, not by object identity, and returns the first match. It returns -1 for
     * a null list, a null track or no match.
     */
    private int indexOfMusic(List<Music> musics, Music track) {
        if (track == null || musics == null) {
            return -1;
        }
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).getId() == track.getId()) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public LibraryDetailAdapter.LibraryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_library_detail, parent, false);
        return new LibraryDetailAdapter.LibraryDetailViewHolder(view);
    }

    public void updateData(List<Music> list, Music current) {
        this.items.clear();
        this.items.addAll(list);
        if (current != null) {
            selectedId = current.getId();
        } else {
            selectedId = -1L;
        }
        // list has the same elements as items after the copy above, so the index found is valid
        // for items.
        selectedIndex = indexOfMusic(list, current);
        notifyDataSetChanged();
    }

    public void selectById(long id) {
        if (items == null)
            return;

        // Set before the search, so an id missing from the list still replaces the highlight. In
        // that case no row matches and selectedIndex keeps its old value. Example: selecting id 7
        // when no track has it refreshes the previous row, which is then redrawn without the
        // highlight.
        selectedId = id;
        // The old index is passed to notifyItemChanged before the search can replace it.
        notifyItemChanged(selectedIndex);

        int index = -1;
        // A linear search that stops at the first track with this id.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            selectedIndex = index;
            selectedId = items.get(index).getId();
            notifyItemChanged(index);
        }
    }

    public void setPlaying(boolean play) {
        this.playing = play;
        // Only the current row is refreshed, which is enough because only that row shows the
        // EffectView.
        if (items != null && selectedIndex < items.size()) {
            notifyItemChanged(selectedIndex);
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(final LibraryDetailAdapter.LibraryDetailViewHolder holder, final int position) {

        holder.title.setText(items.get(position).getTitle());
        holder.artist.setText(items.get(position).getArtist());
        holder.duration.setText("" + SystemUiUtils.formatDuration(items.get(position).getDuration()));

        // When selectedId is negative, colors and visibility are left as the layout or an earlier
        // bind set them.
        if (selectedId >= 0) {
            if (items.get(position).getId() == selectedId) {
                holder.title.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.artist.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
                // On the current row the animated effect takes the duration's place, and other
                // rows show their duration.
                holder.effect.setVisibility(View.VISIBLE);
                holder.duration.setVisibility(View.GONE);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.artist.setTextColor(context.getResources().getColor(R.color.filter_folder_path));
                holder.effect.setVisibility(View.GONE);
                holder.duration.setVisibility(View.VISIBLE);
            }
        }
        // Every bound row follows playing, including rows whose effect is hidden. Exceptions from
        // the EffectView calls are discarded so that binding continues.
        try {
            if (playing) {
                holder.effect.startAnimation();
            } else {
                holder.effect.stopAnimation();
            }
        } catch (Exception e) {

        }

        // Passes the track and the default track drawable to CoverAdapter's loadCover for this
        // row's icon.
        loadCover(context, holder.icon, items.get(position), R.drawable.library_ic05_track);

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class LibraryDetailViewHolder extends RecyclerView.ViewHolder {

        ImageView more;
        ImageView icon;
        TextView title;
        EffectView effect;
        TextView duration;
        TextView artist;

        public LibraryDetailViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_track_title);
            artist = itemView.findViewById(R.id.tv_track_artist);
            icon = itemView.findViewById(R.id.iv_track_icon);
            effect = itemView.findViewById(R.id.iv_detail_effect);
            duration = itemView.findViewById(R.id.tv_track_duration);
            more = itemView.findViewById(R.id.iv_track_more);
            // Attached once per holder instead of on every bind. The click and long-click
            // listeners read the holder's position at click time, so they stay correct after rows
            // move.
            itemView.setOnClickListener(new TrackClickListener(this, LibraryDetailAdapter.this));
            itemView.setOnLongClickListener(new TrackLongClickListener(this, LibraryDetailAdapter.this));

            more.setOnClickListener(new LibraryItemClickListener(this, LibraryDetailAdapter.this));
            effect.setOnClickListener(new LibraryItemMoreClickListener(this, LibraryDetailAdapter.this));
        }
    }

    /**
     * Each position argument is the holder's adapter position at the moment of the click.
     */
    public interface TrackActionListener {
        void onTrackClick(int position);

        void onTrackLongClick(int position);

        void onTrackMoreClick(int position);

        void onEffectClick(int position);
    }
}
