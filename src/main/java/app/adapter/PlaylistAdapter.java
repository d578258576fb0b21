/*
 * Binds a playlist of Record items to rows that show a thumbnail, a title and a formatted
 * duration, and highlights the row at selectedIndex with a background and accent-colored text. The
 * caller passes in the list and a listener. Row taps and remove-button taps go to the listener
 * with the adapter position, while removeItem and setSelectedIndex change state and tell
 * RecyclerView which rows to redraw. A single Calendar and SimpleDateFormat are shared by every
 * bind, so each bind sets both of them again before formatting.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.model.Record;
import app.media.video.util.ImageLoader;
import musicplayer.theme.bass.equalizer.R;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistHolder> {

    private Context context;
    private List<Record> items;
    private SimpleDateFormat timeFormat;
    private Calendar calendar;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelectedIndex is called.
     */
    private int selectedIndex;
    private PlaylistAdapter.OnPlaylistItemClickListener listener;
    /**
     * This is an adapter field shared by every holder, so the 300 ms remove debounce covers the
     * remove buttons on all rows together, not each row on its own.
     */
    private long lastClickTime = 0L;


    public PlaylistAdapter(Context context, List<Record> items) {
        this.context = context;
        calendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // With the zone at GMT+0, a duration in milliseconds formats as elapsed time instead of a
        // local clock time.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        int previousIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // Both the old row and the new row are notified, so the old one loses its highlight and
        // the new one gains it.
        notifyItemChanged(previousIndex);
        notifyItemChanged(selectedIndex);
    }

    public void removeItem(int position) {
        // This removes from the same list object given to the constructor, so the caller's list
        // shrinks too. The position must be in range, or List.remove throws.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        Record setting = items.get(position);
        holder.root.setBackgroundColor(ContextCompat.getColor(context, selectedIndex == position ? R.color.colorPlayListBackground : android.R.color.transparent));
        holder.titleView.setTextColor(
                selectedIndex == position ? ContextCompat.getColor(context, R.color.colorAccent) : Color.WHITE);
        holder.titleView.setText(setting.getTitle());
        holder.durationView.setTextColor(
                selectedIndex == position ? ContextCompat.getColor(context, R.color.colorAccent) : Color.WHITE
        );
        calendar.setTimeInMillis(setting.getVideoDuration());
        // Durations over one hour get an hours field: 754000 ms prints 12:34, and 3723000 ms
        // prints 01:02:03.
        timeFormat.applyPattern(setting.getVideoDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss");
        holder.durationView.setText(timeFormat.format(calendar.getTime()));
        ImageLoader.loadThumbnail(setting.getThumbnail(), holder.thumb);
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_list, parent, false);
        return new PlaylistHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout root;
        AppCompatImageView thumb;
        AppCompatImageView removeButton;
        TextView titleView;
        TextView durationView;

        public PlaylistHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cl_playlist_item);
            thumb = itemView.findViewById(R.id.iv_thumb);
            removeButton = itemView.findViewById(R.id.iv_remove);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);

            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.getId() == R.id.iv_remove) {
                    // Ignore repeated remove taps within 300 ms
                    if (System.currentTimeMillis() - lastClickTime < 300L) return;
                    lastClickTime = System.currentTimeMillis();
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out, and that value is passed on as it is.
                    listener.onItemRemoveClick(v, getAdapterPosition());
                } else {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

    public void setListener(OnPlaylistItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPlaylistItemClickListener {

        void onItemClick(View view, int position);

        void onItemRemoveClick(View view, int position);

    }


}
