/*
 * Shows a playlist as RecyclerView rows with title, artist, formatted duration and cover, and
 * highlights the playing row's title. Unlike the other adapters, it copies songs into its own
 * ArrayList, so later changes to the caller's list do not reach it until setPlaylist is called.
 * setPlayingPosition moves the highlight by rebinding two rows. Row taps go through
 * FloatingPlaylistClickListener to itemListener as onMusicPlay.
 */
package com.fenvaro.musiclib.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.adapter.CoverAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class FloatingPlaylistAdapter extends CoverAdapter<FloatingPlaylistAdapter.PlaylistViewHolder> {
    private final String tag = "FloatingPlaylistAdapter";
    /**
     * Read by FloatingPlaylistClickListener when a row is tapped; while null, taps are ignored.
     */
    MusicItemListener itemListener;
    /**
     * Created here and only cleared or filled afterwards, never replaced, so it is never null.
     */
    List<Music> playlist = new ArrayList<>();
    private int playingPosition = 0;
    private int previousPosition = 0;
    private int selectedPosition = -1;
    private Context context;
    private boolean playing;

    /**
     * A null list leaves the adapter empty; otherwise its songs are copied in order.
     */
    public FloatingPlaylistAdapter(Context context, List<Music> playlist) {
        if (playlist != null) {
            this.playlist.clear();
            this.playlist.addAll(playlist);
        }
        this.context = context;
    }


    public void setItemListener(MusicItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Clears then copies, so the list always matches the latest non-null argument. A null argument
     * keeps the current songs but still redraws every row.
     */
    public void setPlaylist(List<Music> playlist) {
        if (playlist != null) {
            this.playlist.clear();
            this.playlist.addAll(playlist);
        }
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_floating_all_music, parent, false);
        return new PlaylistViewHolder(view);
    }

    /**
     * Example: previousPosition 0 and a call with (true, 4) rebind rows 4 and 0. Row 4 gets the
     * accent color, row 0 goes white, and previousPosition is set to 4 for the next move.
     */
    public void setPlayingPosition(boolean playing, int postion) {
        this.playing = playing;
        this.playingPosition = postion;
        notifyItemChanged(postion);
        notifyItemChanged(previousPosition);
        previousPosition = postion;
    }

    @Override
    public int getItemCount() {
        // Since playlist is never null, this is effectively its size, with 0 for an empty
        // playlist.
        return playlist != null && playlist.size() > 0 ? playlist.size() : 0;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        holder.titleView.setText(playlist.get(position).getTitle());
        holder.artistView.setText(playlist.get(position).getArtist());
        holder.durationView.setText(SystemUiUtils.formatDuration(playlist.get(position).getDuration()));

        // Highlight needs both the matching row and playing true; all other cases reset to white
        // because holders are reused across rows.
        if (playingPosition == position) {
            if (playing) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.floating_seek_bar_color));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The index is captured now; the song is looked up in playlist only when the tap happens.
        holder.itemLayout.setOnClickListener(new FloatingPlaylistClickListener(this, position));

        // Passes all_default_icon together with the song to the inherited loadCover.
        this.loadCover(context, holder.coverView, playlist.get(position), R.drawable.all_default_icon);

    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView coverView;
        LinearLayout itemLayout;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_time);
            itemLayout = itemView.findViewById(R.id.ll_music);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }


}
