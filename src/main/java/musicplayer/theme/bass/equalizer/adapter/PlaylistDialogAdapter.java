/*
 * Lists the songs of a playlist dialog in a RecyclerView, and marks the current song's row with
 * recoloured text and an EffectView shown in place of its duration. Which row is marked depends on
 * playingId, set by selectPosition, setPlayingMusic or setMusicList, together with the
 * application's currentIndex, which this adapter only reads. The selection methods refresh just
 * the old and new rows, and setPlaying refreshes the selected row to start or stop its animation.
 * Row taps and remove taps go out through PlaylistListener, and getSectionName gives the
 * fast-scroll bubble its letter.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.CoverAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.EffectView;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.util.Logger;

public class PlaylistDialogAdapter extends CoverAdapter<PlaylistDialogAdapter.PlaylistHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's changes to this list show at the next rebind.
     */
    private List<Music> musicList;
    private final String TAG = "PlaylistDialogFragmentAdapter";
    PlaylistListener listener;
    private CooApplication app;
    /**
     * Index of the row last selected, or -1 before any selection or when the song is not found.
     * Likewise, playingId stays -1 until a current song is known.
     */
    private int selectedPosition = -1;
    private long playingId = -1L;
    private boolean playing = false;


    public PlaylistDialogAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
        this.app = CooApplication.getInstance();
    }

    /**
     * Example: with selectedPosition 3, selecting 5 rebinds rows 3 and 5 and sets playingId to the
     * id at row 5. A position past the end still becomes selectedPosition but leaves playingId
     * unchanged. Any exception is logged, not thrown.
     */
    public void selectPosition(int position) {
        if (position == -1)
            return;
        try {
            if (musicList != null) {
                // On the first selection, the previous index comes from the app's current music,
                // so that row is also refreshed.
                if (selectedPosition == -1) {
                    selectedPosition = indexOf(musicList, app.currentMusic());
                }
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                if (position < musicList.size()) {
                    playingId = musicList.get(position).getId();
                }
                notifyItemChanged(position);
            }
        } catch (Throwable activityStrictThrowable) {
            Logger.debugTagged("","Error##"+activityStrictThrowable.getMessage());
        }
    }

    public void setListener(PlaylistListener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the list reference and rebinds every row; a null currentMusic keeps the previous
     * playingId.
     */
    public void setMusicList(List<Music> musicList, Music currentMusic) {
        this.musicList = musicList;
        if (currentMusic!=null) {
            this.playingId = currentMusic.getId();
        }
        notifyDataSetChanged();
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_playlist_fragment_dialog, viewGroup, false);
        return new PlaylistHolder(view);
    }

    /**
     * Matches by id, not by object identity, and returns the first hit, so for a song listed twice
     * the earlier index wins. A null music gives -1.
     */
    private int indexOf(List<Music> list, Music music) {
        if (music == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == music.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Also notifies the row it finds; if the song is not in the list, selectedPosition becomes -1.
     */
    public void setPlayingMusic(Music music) {
         if (music!=null) {
             this.playingId = music.getId();
         }
        selectedPosition = indexOf(musicList,music);
        notifyItemChanged(selectedPosition);

    }

    /**
     * Only the selected row is rebound, so other visible rows change their animation state at
     * their next bind.
     */
    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        // When playingId is below zero or app is null, the colour and visibility block below is
        // skipped, and a recycled row keeps the look it had before.
        holder.title.setText(musicList.get(position).getTitle());
        holder.artist.setText(musicList.get(position).getArtist());
        holder.duration.setText(""+SystemUiUtils.formatDuration(musicList.get(position).getDuration()));

        //If playingId >= 0, there is a current song.
        if (playingId>=0&&app!=null) {
            // The id must match and the position must equal app.currentIndex. If the same song
            // appears twice, only the row at the current index is marked.
            if (musicList.get(position).getId() == playingId
                    && position==app.currentIndex) {
                holder.title.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.artist.setTextColor(context.getResources().getColor(R.color.filter_seekBar_bg));
                holder.effectView.setVisibility(View.VISIBLE);
                holder.duration.setVisibility(View.GONE);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
                holder.artist.setTextColor(context.getResources().getColor(R.color.filter_folder_path));
                holder.effectView.setVisibility(View.GONE);
                holder.duration.setVisibility(View.VISIBLE);
            }
        }
        // Every bound row starts or stops its animation by the playing flag, including rows whose
        // EffectView is hidden. Any exception from the view is ignored.
        try {
            if (playing) {
                holder.effectView.startAnimation();
            } else {
                holder.effectView.stopAnimation();
            }
        } catch (Exception e) {

        }
       loadCover(context,holder.cover,musicList.get(position),R.drawable.all_default_icon);
    }


    @Override
    public int getItemCount() {
        return musicList != null ? musicList.size() : 0;
    }

    /**
     * Returns the title's first character unchanged, with digits grouped under #: 7 Rings gives #
     * and angel gives a. An empty or null title, or any other failure, gives an empty string.
     */
    @Override
    public String getSectionName(int position) {

        if (musicList != null && musicList.size() != 0) {
            try {
                Character key = musicList.get(position).getTitle().charAt(0);
                if (Character.isDigit(key)) {
                    return "#";
                } else {
                    return Character.toString(key);
                }
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    class PlaylistHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView artist;
        TextView duration;
        EffectView effectView;

        ImageView removeButton;

        public PlaylistHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.circleImageView);
            title = itemView.findViewById(R.id.tv_playlist_dialog_title);
            artist = itemView.findViewById(R.id.tv_playlist_dialog_artist);
            duration = itemView.findViewById(R.id.tv_playlist_dialog_duration);
            removeButton = itemView.findViewById(R.id.iv_playlist_remove);
            effectView = itemView.findViewById(R.id.iv_playlist_dialog_effect);
            // The listeners are attached once per holder and read holder.getAdapterPosition() when clicked, not a
            // position captured at bind.
            itemView.setOnClickListener(new PlaylistItemClickListener(this,PlaylistDialogAdapter.this));
            removeButton.setOnClickListener(new PlaylistRemoveClickListener(this, PlaylistDialogAdapter.this));
        }
    }

    public interface PlaylistListener {
        void onItemClick(int position);

        void onRemoveClick(int position);
    }

}
