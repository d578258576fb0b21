/*
 * Shows a list of songs as RecyclerView rows with title, artist, formatted duration and cover, and
 * colors the title of the row marked as playing. setPlayingPosition moves that mark by rebinding
 * the old and new rows. A tap on a row goes through AllMusicItemClickListener to itemListener as
 * onMusicRemove. The list is kept by reference, so changes made to it elsewhere show only after a
 * notify call such as setMusicList.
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

public class FloatingAllMusicAdapter extends CoverAdapter<FloatingAllMusicAdapter.AllMusicViewHolder> {
    private final String tag = "FloatingAllMusicAdapter";
    /**
     * Read directly by AllMusicItemClickListener; while null, row taps are ignored.
     */
    MusicItemListener itemListener;
    List<Music> musicList;
    /**
     * Starts at 0, but with playing false no title is highlighted until setPlayingPosition runs.
     */
    private int playingPosition = 0;
    /**
     * The row marked by the last setPlayingPosition call, rebound on the next call so its title
     * goes back to white.
     */
    private int previousPosition = 0;
    private int selectedPosition = -1;
    private Context context;
    private boolean playing;

    public FloatingAllMusicAdapter(Context context, List<Music> musicList) {
        this.musicList = musicList;
        this.context = context;
    }

    public void setItemListener(MusicItemListener listener) {
        this.itemListener = listener;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public AllMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_floating_all_music, parent, false);
        return new AllMusicViewHolder(view);
    }

    /**
     * Example: previousPosition 2, then a call with (true, 5) rebinds rows 2 and 5. Row 5 gets the
     * seek bar color, row 2 turns white, and previousPosition becomes 5.
     */
    public void setPlayingPosition(boolean playing, int postion) {
        this.playing = playing;
        playingPosition = postion;
        notifyItemChanged(previousPosition);
        notifyItemChanged(postion);
        previousPosition = postion;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never asked to
        // read a null list.
        return musicList != null && musicList.size() > 0 ? musicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(AllMusicViewHolder holder, int position) {
        holder.titleView.setText(musicList.get(position).getTitle());
        holder.artistView.setText(musicList.get(position).getArtist());
        holder.durationView.setText(SystemUiUtils.formatDuration(musicList.get(position).getDuration()));

        // Only the marked row while playing gets the accent color. Every other case sets white,
        // which matters because a recycled holder still has the color from its last row.
        if (playingPosition == position) {
            if (playing) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.floating_seek_bar_color));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Each bind makes a new listener that captures this index; the song itself is read from
        // musicList only when the tap happens.
        holder.itemLayout.setOnClickListener(new AllMusicItemClickListener(this, position));
        this.loadCover(context, holder.coverView, musicList.get(position), R.drawable.all_default_icon);
    }

    class AllMusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView coverView;
        LinearLayout itemLayout;

        public AllMusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_time);
            itemLayout = itemView.findViewById(R.id.ll_music);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }


}
