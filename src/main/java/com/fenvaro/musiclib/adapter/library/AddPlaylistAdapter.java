/*
 * Lists playlists with their name and song count for picking one, highlights the row whose id
 * matches selectedId and supplies fast-scroll section labels. The adapter owns its own ArrayList:
 * the constructor and updateData clear it and copy the given elements in, so later edits to the
 * caller's list show only after another updateData. Each holder gets one AddPlaylistClickListener
 * when it is created. That listener reads the row position at click time and calls the public
 * listener field if it is set.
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
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class AddPlaylistAdapter extends CoverAdapter<AddPlaylistAdapter.AddPlaylistViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private final String tag = "ML9_TracksAdapter";
    /**
     * This list is never reassigned here, only cleared and refilled, so the null checks in
     * getItemCount and getSectionName always pass.
     */
    private List<Playlist> items = new ArrayList<>();
    private Context context;
    private int selectedIndex = -1;
    /**
     * -1 means no highlight. A row is highlighted only while this is zero or more.
     */
    private long selectedId = -1L;
    /**
     * Public so AddPlaylistClickListener can read it when a row is tapped.
     */
    public AddPlaylistItemListener listener;

    public AddPlaylistAdapter(Context context, List<Playlist> items) {
        this.context = context;
        this.items.clear();
        // The elements are copied, so the adapter's list and the caller's list are separate
        // objects from here on.
        this.items.addAll(items);
    }

    @Override
    public AddPlaylistAdapter.AddPlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_playlist, parent, false);
        return new AddPlaylistAdapter.AddPlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddPlaylistAdapter.AddPlaylistViewHolder holder, final int position) {
        holder.title.setText(items.get(position).name);
        holder.count.setText("" + items.get(position).songCount);
        // The icon depends on position alone: whatever playlist comes first in the list gets the
        // favourite icon, and every other row gets the playlist icon.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.homepage_favourite_select);
        } else {
            holder.icon.setImageResource(R.drawable.library_ic09_playlist);
        }

        // Both branches set both text colors, so a recycled holder never keeps the highlight from
        // an earlier row. With selectedId at -1 every row takes the normal colors.
        if (selectedId >= 0 && items.get(position).id == selectedId) {
            holder.title.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
            holder.count.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.count.setTextColor(context.getResources().getColor(R.color.filter_folder_path));
        }
    }

    public void setListener(AddPlaylistItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class AddPlaylistViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView count;

        public AddPlaylistViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_add_playlist_name);
            count = itemView.findViewById(R.id.tv_add_playlist_num);
            icon = itemView.findViewById(R.id.iv_add_playlist_icon);
            // Attached once per holder rather than on every bind. The position is read from the
            // holder when clicked, so it stays correct after rows are inserted or moved.
            itemView.setOnClickListener(new AddPlaylistClickListener(this, AddPlaylistAdapter.this));
        }
    }

    /**
     * Replaces the rows with a copy of playlists and sets selectedId from currentTrack.getId().
     * onBindViewHolder compares that value with each playlist's id. For example, a track id of 42
     * highlights the playlist whose id is 42, and a null track clears the highlight.
     */
    public void updateData(List<Playlist> playlists, Music currentTrack) {
        this.items.clear();
        this.items.addAll(playlists);
        if (currentTrack != null) {
            selectedId = currentTrack.getId();
        } else {
            selectedId = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public String getSectionName(int position) {
        // The label is the first character of the playlist name, with case kept. Digits become
        // "#". For example, "80s" gives "#" and "rock" gives "r". An empty or null name, or an
        // out-of-range position, throws inside the try and yields "".
        if (items != null && items.size() != 0) {
            try {
                Character c = items.get(position).name.charAt(0);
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

    public interface AddPlaylistItemListener {
        void onPlaylistClick(int position);

    }


}
