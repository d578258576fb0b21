/*
 * Binds a list of Music items to rows of a floating queue, showing title, artist, formatted
 * duration and a cover, and colouring the title of the current track. setCurrentMusic and
 * updatePlayState share the highlighted flag: the first matches rows by music id and redraws every
 * row, the second redraws just two positions. Each row's container gets a
 * FloatingQueueClickListener built from this adapter and the row position, and callers store a
 * MusicItemListener through setListener. Replacing the list with setMusicList redraws all rows.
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

public class FloatingMusicAdapter extends CoverAdapter<FloatingMusicAdapter.MusicViewHolder> {
    List<Music> musicList;
    MusicItemListener listener;
    private int currentPosition = 0;
    private int previousPosition = 0;
    private boolean highlighted;
    /**
     * Id of the track whose title may be coloured; 0 until setCurrentMusic is called.
     */
    private long currentMusicId = 0L;
    private Context context;

    public FloatingMusicAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_floating_all_music, viewGroup, false);
        return new MusicViewHolder(view);
    }

    public void setCurrentMusic(long currentMusicId, boolean highlighted) {
        this.highlighted = highlighted;
        this.currentMusicId = currentMusicId;
        notifyDataSetChanged();
    }

    /**
     * Passes both the new position and the one saved by the previous call to notifyItemChanged, then saves the new
     * one for the next call.
     */
    public void updatePlayState(boolean highlighted, int currentPosition) {
        this.highlighted = highlighted;
        this.currentPosition = currentPosition;
        // Rows are coloured by currentMusicId in onBindViewHolder, so this call redraws the two
        // positions, but the highlight follows the id last given to setCurrentMusic.
        notifyItemChanged(currentPosition);
        notifyItemChanged(previousPosition);
        previousPosition = this.currentPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row of a null
        // list.
        return musicList != null && musicList.size() > 0 ? musicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        holder.titleView.setText(musicList.get(position).getTitle());
        holder.artistView.setText(musicList.get(position).getArtist());
        holder.durationView.setText(SystemUiUtils.formatDuration(musicList.get(position).getDuration()));
        // Only the row whose id equals currentMusicId gets the seek-bar colour, and only while
        // highlighted is set. Every other case resets to white, which matters because a recycled
        // holder keeps the colour from its last bind.
        if (currentMusicId == musicList.get(position).getId()) {
            if (highlighted) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.floating_seek_bar_color));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        //加载封面
        loadCover(context,holder.coverView,musicList.get(position),R.drawable.all_default_icon);
        // A new listener is created on each bind so it captures this row's current position.
        holder.containerLayout.setOnClickListener(new FloatingQueueClickListener(this, position));
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        LinearLayout containerLayout;
        ImageView coverView;

        public MusicViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_time);
            containerLayout = itemView.findViewById(R.id.ll_music);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }
}
