/*
 * Shows the music list as swipeable bottom-bar pages, building each page from scratch with its
 * title, artist and cover art. getItemPosition always answers POSITION_NONE, so every
 * notifyDataSetChanged from setPlaying or setMusicList makes the pager rebuild its pages through
 * instantiateItem, and that is how the playing highlight moves. The highlighted page swaps its
 * artist line for a gesture hint and remembers the artist so that resetHighlight can put it back.
 * Taps go to PlayBottomClickListener, which passes the page's views on to the ItemClickListener.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PlayBottomAdapter extends androidx.viewpager.widget.PagerAdapter {

    private Context context;
    /**
     * A private copy, filled by the constructor and by setMusicList; later changes to the caller's
     * list are not seen until setMusicList is called again.
     */
    private List<Music> musicList = new ArrayList<>();
    private View itemView;
    private boolean playing;
    private int playingPosition;
    /**
     * The artist view and artist text of the page last highlighted in instantiateItem, kept so
     * that resetHighlight can restore them.
     */
    private TextView highlightedArtistView;
    private String highlightedArtist;
    private final String TAG = "PlayBottomAdapter";
    /**
     * Overwritten by every instantiateItem.
     */
    PlayBottomHolder holder = null;
    ItemClickListener listener;

    public PlayBottomAdapter(Context context,
                             List<Music> musicList) {
        this.context = context;
        this.musicList.clear();
        this.musicList.addAll(musicList);
    }

    /**
     * Puts the saved artist text back in white and clears the playing flag. It does not notify the
     * pager, so other pages keep their look until the next rebuild.
     */
    public void resetHighlight() {
        playing = false;
        if (highlightedArtistView != null && highlightedArtist != null) {
            highlightedArtistView.setText(highlightedArtist);
            highlightedArtistView.setTextColor(Color.WHITE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        itemView = (View) object;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    /**
     * Stores which position is playing, then rebuilds all pages so that only that page is
     * highlighted while playing is true.
     */
    public void setPlaying(boolean playing, int playingPosition) {
        this.playing = playing;
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return musicList != null ? musicList.size() : 0;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public static class PlayBottomHolder {
        ImageView icon;
        TextView title;
        TextView artist;
        LinearLayout container;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        itemView = View.inflate(context,
                R.layout.adapter_play_bottom, null);
        holder = new PlayBottomHolder();
        holder.icon = itemView.findViewById(R.id.iv_play_bottom_icon);
        holder.artist = itemView.findViewById(R.id.tv_play_bottom_artist);
        holder.title = itemView.findViewById(R.id.tv_play_bottom_name);
        holder.container = itemView.findViewById(R.id.ll_bottom);
        holder.title.setText(musicList.get(position).getTitle());
        loadCover(holder.icon, musicList.get(position));
        // Example: with playing true and playingPosition 2, only page 2 shows the hint in the
        // accent colour, and every other page shows its artist.
        if (playing && position == playingPosition) {
            highlightedArtistView = holder.artist;
            highlightedArtist = musicList.get(position).getArtist();
            holder.artist.setText(R.string.skip_leftright_gesture);
            holder.artist.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.artist.setText(musicList.get(position).getArtist());
        }
        holder.container.setOnClickListener(new PlayBottomClickListener(this, holder));
        container.addView(itemView);
        return itemView;
    }

    /**
     * A cover thumbnail saved in preferences under cover_thumbnail_ plus the music id comes first;
     * id 42, for example, reads key cover_thumbnail_42. An empty value falls back to the local
     * album art for the album id. Nothing loads if music or context is null, and Glide shows the
     * track icon while loading or on error.
     */
    private void loadCover(ImageView icon, Music music) {
        String imagePath = null;
        if (music != null && context != null) {
            String thumbnail = (String) PreferenceUtils.getPreference(context,
                    "cover_thumbnail_" + String.valueOf(music.getId()), "");
            if (!TextUtils.isEmpty(thumbnail)) {
                imagePath = thumbnail;
            } else {
                imagePath = LastFmImages.getLocalAlbumArt(context, music.getAlbumId());
            }
            com.bumptech.glide.Glide.with(context)
                    .load(imagePath)
                    .placeholder(R.drawable.library_ic05_track)
                    .error(R.drawable.library_ic05_track)
                    .into(icon);
        }
    }


    public interface ItemClickListener {
        void onClick2(View transitionView1, View transitionView2, View transitionView3);
    }
}
