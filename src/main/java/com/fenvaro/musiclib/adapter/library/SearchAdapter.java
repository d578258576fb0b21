/*
 * Lists search-result tracks with a circular cover, highlighting the track whose id equals
 * selectedId. Tracks are copied into the adapter's own ArrayList, so later changes to the caller's
 * list do not appear until setTracks() is called again. setSelectedPosition() and setTracks() move
 * the highlight and request rebinds. Each holder wires its row to TrackPlayListener and its more
 * button to TrackMenuListener.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.adapter.CoverAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.CircleImageView;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class SearchAdapter extends CoverAdapter<SearchAdapter.SearchViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final String logTag = "ML9_TracksAdapter";
    private Context context;
    private List<Music> tracks = new ArrayList<>();
    // -1：默认初始值
    private int selectedPosition = -1;
    /**
     * Drives highlighting in onBindViewHolder(). At -1 no track is highlighted and row colours are
     * left untouched.
     */
    private long selectedId = -1;
    public SearchActionListener actionListener;

    public SearchAdapter(Context context, List<Music> initData) {
        this.context = context;
        tracks.clear();
        // initData must be non-null. Its elements are copied, so the caller's list object is not
        // retained.
        tracks.addAll(initData);
    }

    @Override
    public String getSectionName(int pos) {
        if (tracks == null || tracks.size() == 0) {
            return "";
        }
        String name = "";
        try {
            // Takes the first character of the title: "2nd Song" gives "#" and "abc" gives "a". An
            // empty title or an out-of-range pos gives "".
            name = tracks.get(pos).getTitle();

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

    /**
     * The old position goes to notifyItemChanged() before it is overwritten. Out-of-range values are still stored
     * and passed on; only selectedId is guarded.
     */
    public void setSelectedPosition(int selectedPosition) {
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        if (selectedPosition < tracks.size() && selectedPosition >= 0) {
            selectedId = tracks.get(selectedPosition).getId();
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_fragment, parent, false);
        return new SearchViewHolder(itemView);
    }

    public void setActionListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTracks(List<Music> tracks, Music selected) {
        // Clearing and refilling keeps the same list object the adapter reads from.
        // selectedPosition is not touched, so it may still hold an index from the previous list.
        this.tracks.clear();
        this.tracks.addAll(tracks);
        if (selected != null) {
            selectedId = selected.getId();
        } else {
            selectedId = -1;
        }
        // A full refresh, since both the rows and the highlighted id may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int pos) {
        holder.titleView.setText(tracks.get(pos).getTitle());
        holder.subtitleView.setText(tracks.get(pos).getArtist() + "");
        // Rows are recoloured only while a selection exists. Both branches set colours because
        // holders are recycled.
        if (selectedId >= 0) {
            if (tracks.get(pos).getId() == selectedId) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.filter_folder_path));
            }
        }
        loadCover(context, holder.iconView, tracks.get(pos), R.drawable.all_default_icon);
    }

    @Override
    public int getItemCount() {
        return tracks != null ? tracks.size() : 0;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subtitleView;
        CircleImageView iconView;
        ImageView moreView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_search_name);
            subtitleView = itemView.findViewById(R.id.tv_search_artist);
            iconView = itemView.findViewById(R.id.search_icon);
            moreView = itemView.findViewById(R.id.iv_search_more);

            itemView.setOnClickListener(new TrackPlayListener(this, SearchAdapter.this));
            moreView.setOnClickListener(new TrackMenuListener(this, SearchAdapter.this));
        }
    }

    public interface SearchActionListener {
        void onItemAction(int position);
        void onItemMore(int position);
    }
}
