/*
 * Shows a list of songs as RecyclerView rows with title, artist, formatted duration and cover, and
 * highlights the playing row's title. setPlayingPosition records the playing state and row, then
 * rebinds the new and old rows so the color moves. Row taps go through PlaylistItemClickListener
 * to itemListener as onMusicAdd. The list is stored by reference and is redrawn in full only by
 * setMusicList.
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

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class FloatingMusicListAdapter extends CoverAdapter<FloatingMusicListAdapter.MusicListViewHolder> {
    /**
     * Read by PlaylistItemClickListener at tap time; while null, taps do nothing.
     */
    MusicItemListener itemListener;
    List<Music> musicList;
    /**
     * Default 0, though with playing still false row 0 stays white until setPlayingPosition is
     * called.
     */
    private int playingPosition = 0;
    private int previousPosition = 0;
    private int selectedPosition = -1;
    private Context context;
    private boolean playing;

    public FloatingMusicListAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
    }


    public void setItemListener(MusicItemListener listener) {
        this.itemListener = listener;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public MusicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_floating_all_music, parent, false);
        return new MusicListViewHolder(view);
    }

    /**
     * Both rows must be rebound: the new one to gain the color, the old one to lose it. Example:
     * previousPosition 1 and a call with (false, 3) rebind rows 3 and 1, both white.
     * previousPosition is then 3.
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
        // Null and empty lists both report zero rows, which keeps onBindViewHolder away from a
        // null list.
        return musicList != null && musicList.size() > 0 ? musicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(MusicListViewHolder holder, int position) {
        holder.titleView.setText(musicList.get(position).getTitle());
        holder.artistView.setText(musicList.get(position).getArtist());
        holder.durationView.setText(SystemUiUtils.formatDuration(musicList.get(position).getDuration()));


        // The accent color needs both this row being the marked one and playing true. Every other
        // case writes white, so a recycled holder never keeps a stale highlight.
        if (playingPosition == position) {
            if (playing) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.floating_seek_bar_color));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Passes all_default_icon along with the song to the inherited loadCover.
        this.loadCover(context, holder.coverView, musicList.get(position), R.drawable.all_default_icon);

        // The listener keeps the bound index and looks the song up in musicList only when the row
        // is tapped.
        holder.itemLayout.setOnClickListener(new PlaylistItemClickListener(this, position));
    }

    class MusicListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView coverView;
        LinearLayout itemLayout;

        public MusicListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_time);
            itemLayout = itemView.findViewById(R.id.ll_music);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }


}
