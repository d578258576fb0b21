/*
 * Shows either songs or playlists from a SearchResult as checkable rows, for picking items to
 * operate on. listType "playlist" selects the playlist list; any other value, including the
 * default empty string, selects songs. getItemCount(), onBindViewHolder() and getSectionName() all
 * branch on listType in the same way, so it must match the lists held in data. Taps on a row and
 * on its checkbox both go to actionListener.onItemAction() with the adapter position. The checkbox
 * is redrawn from each model's selected flag on the next bind.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.adapter.CoverAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class OperatingAdapter extends CoverAdapter<OperatingAdapter.OperatingViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private final String logTag = "ML9_TracksAdapter";
    private Context context;
    /**
     * The adapter's own holder, which is never reassigned. The constructor and setters store the
     * caller's song and playlist lists into it.
     */
    private SearchResult data = new SearchResult();
    public OperatingActionListener actionListener;
    private boolean selectable = false;
    private String listType = "";

    public OperatingAdapter(Context context, SearchResult initData, String listType) {
        this.context = context;
        data.setSongs(initData.getSongs());
        data.setPlaylists(initData.getPlaylists());
        this.listType = listType;
    }

    @Override
    public String getSectionName(int pos) {
        if (data == null) return "";
        String name;
        try {
            // The section character comes from the playlist name or the song title, depending on
            // listType. Digits map to "#", and a null list, an out-of-range pos or an empty name
            // falls into the catch and gives "".
            if ("playlist".equals(listType)) {
                name = data.getPlaylists().get(pos).name;
            } else {
                name = data.getSongs().get(pos).getTitle();
            }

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

    @Override
    public OperatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_operating_fragment, parent, false);
        return new OperatingViewHolder(itemView);
    }

    public void setActionListener(OperatingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Lists and type change together, so getItemCount() and binding never pair one list's count with the
     * other list's rows.
     */
    public void setDataWithType(SearchResult searchResult, String listType) {
        data.setSongs(searchResult.getSongs());
        data.setPlaylists(searchResult.getPlaylists());
        this.listType = listType;
        notifyDataSetChanged();
    }

    /**
     * Unlike setDataWithType, this keeps the current listType and hands only the given position to
     * notifyItemChanged().
     */
    public void setDataAndRefresh(SearchResult result, int position) {
        data.setSongs(result.getSongs());
        data.setPlaylists(result.getPlaylists());
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(OperatingViewHolder holder, int position) {
        if ("playlist".equals(listType)) {
            // Playlist rows hide only the drag handle. The checkbox mirrors Playlist.isSelected()
            // and is set both ways because holders are recycled.
            holder.dragView.setVisibility(View.GONE);
            List<Playlist> playlists = data.getPlaylists();
            holder.titleView.setText(playlists.get(position).name);
            holder.subtitleView.setText(playlists.get(position).songCount + "");
            if (playlists.get(position).isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            List<Music> tracks = data.getSongs();
            holder.titleView.setText(tracks.get(position).getTitle());
            holder.subtitleView.setText(tracks.get(position).getArtist());

            // Song rows hide the song-count, icon and drag views.
            holder.songCountView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.dragView.setVisibility(View.GONE);

            // The checkbox mirrors Music.isSelect(). Both states are set explicitly so a recycled
            // holder never keeps another row's check.
            if (tracks.get(position).isSelect()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            loadCover(context, holder.iconView, tracks.get(position), R.drawable.all_default_icon);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows listType, and a null list for the active type gives 0 rows.
        int count = 0;
        if (data != null) {
            if ("playlist".equals(listType)) {
                count = (data.getPlaylists() != null) ? data.getPlaylists().size() : 0;
            } else {
                count = (data.getSongs() != null) ? data.getSongs().size() : 0;
            }
        }
        return count;
    }

    class OperatingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reference to the enclosing adapter. The click listeners read actionListener through it
         * at click time, so a listener set after the holder was created still receives clicks.
         */
        OperatingAdapter outer = OperatingAdapter.this;
        TextView titleView, subtitleView, songCountView;
        ImageView iconView, dragView;
        CheckBox checkBox;

        public OperatingViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_operating_name);
            subtitleView = itemView.findViewById(R.id.tv_operating_num);
            iconView = itemView.findViewById(R.id.iv_operating_icon);
            checkBox = itemView.findViewById(R.id.cb_operating);
            songCountView = itemView.findViewById(R.id.tv_operating_song);
            dragView = itemView.findViewById(R.id.iv_operating_drag);

            // The row and its checkbox get separate listener objects that make the same
            // onItemAction() call.
            itemView.setOnClickListener(new OperatingItemClickListener(this, outer));
            checkBox.setOnClickListener(new OperatingCheckClickListener(this, outer));
        }
    }

    public interface OperatingActionListener {
        /**
         * Receives the adapter position of the tapped row or checkbox, which is -1 if the holder
         * was no longer bound.
         */
        void onItemAction(int position);
    }
}
