/*
 * Displays RecordDraft items in either a list or a grid layout; changes come through submitList
 * into an AsyncListDiffer, which uses VideoEntryDiffCallback to find moves and per-field payloads.
 * Rows show the title, size, duration, thumbnail, watch progress and a badge. The title of the row
 * whose id matches the last-played id from AppPreferences is drawn in the accent color. Selection
 * mode tracks checked rows twice: selectedStates by position, for drawing the check box and shade,
 * and selectedItems by Record, for getSelectedVideos. The diff callback reads and rewrites
 * lastPlayedId and context directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import app.model.Record;
import app.model.RecordDraft;
import app.media.video.util.AppPreferences;
import app.media.video.util.ImageLoader;
import app.media.video.util.VideoUtils;
import musicplayer.theme.bass.equalizer.R;

public class PrivateVideoAdapter extends RecyclerView.Adapter {

    private final int viewTypeList = 0;
    private final int viewTypeGrid = 1;
    Context context;
    /**
     * Id of the last-played video, read from the last_play preference, or 0 when none is stored.
     * VideoEntryDiffCallback reloads it when a row's watch data changes.
     */
    long lastPlayedId;
    private boolean isListMode;
    private OnVideoActionListener listener;
    private SimpleDateFormat timeFormat;
    private Calendar calendar;
    /**
     * Owns the displayed list. Every position lookup in this class goes through its current list,
     * so a position refers to the last list the differ has applied.
     */
    private AsyncListDiffer<RecordDraft> diffHelper;
    private boolean selectionMode;
    /**
     * Keyed by adapter position. While selection mode is on it holds an entry for each row, and it
     * is empty otherwise; toggleSelection and setAllSelected use that as their guard.
     */
    private SparseBooleanArray selectedStates;
    /**
     * Null until selection mode is first turned on. As a HashSet, adding and removing depend on
     * Record's equals and hashCode.
     */
    private Set<Record> selectedItems;

    public PrivateVideoAdapter(Context context) {
        this.context = context;
        this.selectedStates = new SparseBooleanArray();
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        calendar = Calendar.getInstance();
        lastPlayedId = AppPreferences.getInstance(context).getLong("last_play", 0L);
        isListMode = AppPreferences.getInstance(context).getBoolean("video_is_list", true);
        diffHelper = new AsyncListDiffer<>(this, new VideoEntryDiffCallback(this));
    }

    public List<RecordDraft> getCurrentList() {
        return diffHelper.getCurrentList();
    }

    public List<Record> getSelectedVideos() {
        // Returns a new list, so the caller can change it without touching the selection. The
        // order follows the HashSet, not the display order.
        if (selectedItems != null)
            return new ArrayList<>(selectedItems);
        else
            return new ArrayList<>();
    }

    public Record getItem(int position) {
        // Returns the RecordDraft as a Record, and throws IndexOutOfBoundsException for a position
        // outside the current list.
        return diffHelper.getCurrentList().get(position);
    }

    public void toggleSelection(int position) {
        // Ignored outside selection mode, and also when no states were set up, for example when
        // selection mode was entered on an empty list.
        if (!selectionMode || selectedStates.size() == 0) return;
        boolean isSelected = selectedStates.get(position, false);
        // Flips the state: a row at false becomes true and its record is added to selectedItems,
        // and a second call reverses both.
        selectedStates.put(position, !isSelected);
        if (!isSelected)
            selectedItems.add(getItem(position));
        else
            selectedItems.remove(getItem(position));
        // Rebinding the row redraws its check box and shade from selectedStates.
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts are bound by VideoHolder, so each must contain every view id that
        // VideoHolder looks up.
        if (viewType == viewTypeList) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_private_video_list, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_private_video_grid, parent, false);
        }

        return new VideoHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, taken from the current mode.
        if (isListMode)
            return viewTypeList;
        else
            return viewTypeGrid;
    }

    // Partial rebind: only the fields named in the change payload are updated
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first queued Bundle is read. Its values are never used, only its keys, and
            // each key picks which views to refresh from the current item.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                Record mp3 = getItem(position);
                int action;
                switch (key) {
                    // An unknown key maps to -1 and ends in a full bind below.
                    default:
                        action = -1;
                        break;
                    case "video_title":
                        action = 0;
                        break;
                    case "video_size":
                        action = 1;
                        break;
                    case "video_duration":
                        action = 2;
                        break;
                    case "video_progress":
                        action = 3;
                        break;
                    case "video_thumb":
                        action = 4;
                        break;
                }
                switch (action) {
                    case 3:
                        // As in the full bind, the progress bar shows only for values 1 to 98,
                        // and only outside selection mode.
                        if (mp3.getId() == lastPlayedId)
                            ((VideoHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        else
                            ((VideoHolder) holder).titleView.setTextColor(Color.WHITE);
                        ((VideoHolder) holder).newBadge.setVisibility(VideoUtils.isStaleVideo(mp3) && !selectionMode ? View.VISIBLE : View.GONE);
                        if (!selectionMode && mp3.getLastWatchProgress() > 0 && mp3.getLastWatchProgress() < 99) {
                            ((VideoHolder) holder).progressBar.setVisibility(View.VISIBLE);
                            ((VideoHolder) holder).progressBar.setProgress(mp3.getLastWatchProgress());
                        } else {
                            ((VideoHolder) holder).progressBar.setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                        ((VideoHolder) holder).titleView.setText(mp3.getTitle());
                        break;
                    case 1:
                        ((VideoHolder) holder).sizeView.setText(String.format(Locale.US, "%.1f MB", mp3.getVideoSize() / 1024L / 1024.0f));
                        break;
                    case 2:
                        calendar.setTimeInMillis(mp3.getVideoDuration());
                        // Above 3600000 ms the hours field is added, so 3723000 ms prints 01:02:03
                        // and 754000 ms prints 12:34.
                        timeFormat.applyPattern(mp3.getVideoDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss");
                        ((VideoHolder) holder).durationView.setText(timeFormat.format(calendar.getTime()));
                        break;
                    case 4:
                        ImageLoader.loadThumbnail(mp3.getThumbnail(), ((VideoHolder) holder).coverView);
                        break;
                    default:
                        onBindViewHolder(holder, position);
                }
            }
        }
    }

    public void setListMode(boolean listMode) {
        isListMode = listMode;
        // Every row is rebound, so RecyclerView asks getItemViewType again and the rows move to
        // holders of the new layout.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When the holder type check or the null check fails, the row's views are left as they
        // were.
        if (holder instanceof VideoHolder) {
            final Record item = getItem(position);
            if (item != null) {
                if (item.getId() == lastPlayedId)
                    ((VideoHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                else
                    ((VideoHolder) holder).titleView.setTextColor(Color.WHITE);
                ((VideoHolder) holder).titleView.setText(item.getTitle());
                ((VideoHolder) holder).sizeView.setText(String.format(Locale.US, "%.1f MB", item.getVideoSize() / 1024L / 1024.0f));
                calendar.setTimeInMillis(item.getVideoDuration());
                timeFormat.applyPattern(item.getVideoDuration() > 60 * 60 * 1000 ? "HH:mm:ss" : "mm:ss");
                ((VideoHolder) holder).durationView.setText(timeFormat.format(calendar.getTime()));
                ImageLoader.loadThumbnail(item.getThumbnail(), ((VideoHolder) holder).coverView);
                // The progress bar shows only for values 1 to 98, and only outside selection mode.
                if (!selectionMode && item.getLastWatchProgress() > 0 && item.getLastWatchProgress() < 99) {
                    ((VideoHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((VideoHolder) holder).progressBar.setProgress(item.getLastWatchProgress());
                } else {
                    ((VideoHolder) holder).progressBar.setVisibility(View.GONE);
                }
                ((VideoHolder) holder).newBadge.setVisibility(VideoUtils.isStaleVideo(item) && !selectionMode ? View.VISIBLE : View.GONE);
                ((VideoHolder) holder).moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
                ((VideoHolder) holder).shadowLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                boolean selected = selectedStates.get(position, false);
                ((VideoHolder) holder).shadowLayout.setBackgroundColor(selected ? 0x33000000 : Color.TRANSPARENT);
                ((VideoHolder) holder).checkBox.setChecked(selected);
            }
        }
    }

    @Override
    public int getItemCount() {
        return diffHelper.getCurrentList().size();
    }

    public void submitList(List<RecordDraft> videos) {
        // The differ compares the new list with the current one off the main thread and applies
        // the updates when done. AsyncListDiffer ignores a second submit of the same list
        // instance.
        diffHelper.submitList(videos);
    }

    public void setAllSelected(boolean all) {
        if (!selectionMode || selectedStates.size() == 0) return;
        // This overwrites keys 0 to size-1, which setSelectionMode filled with one key per row.
        for (int i = 0; i < selectedStates.size(); i++) selectedStates.put(i, all);
        if (all)
            selectedItems.addAll(diffHelper.getCurrentList());
        else
            selectedItems.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            if (selectedItems == null)
                selectedItems = new HashSet<>();
            else
                selectedItems.clear();
            // One false entry per current row makes selectedStates non-empty, so toggles are
            // accepted. An empty list leaves it empty, and selection then does nothing.
            for (int i = 0; i < diffHelper.getCurrentList().size(); i++) selectedStates.put(i, false);
        } else {
            // Leaving selection mode drops all states, so later toggles are ignored until the mode
            // is turned on again.
            selectedStates.clear();
            if (selectedItems != null)
                selectedItems.clear();
        }
        // A full rebind is needed because the mode changes the check box, shade, more button,
        // progress bar and badge on every row.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive adapter positions. The value returned by onItemLongClick goes back to the
     * view as whether the long press was consumed.
     */
    public interface OnVideoActionListener {

        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);

        boolean onItemLongClick(View view, int position);

    }

    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AppCompatImageView coverView;
        AppCompatImageView moreButton;
        AppCompatImageView newBadge;
        TextView titleView;
        TextView durationView;
        TextView sizeView;
        ProgressBar progressBar;
        RelativeLayout shadowLayout;
        AppCompatCheckBox checkBox;

        VideoHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            moreButton = itemView.findViewById(R.id.iv_more);
            newBadge = itemView.findViewById(R.id.iv_new);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            sizeView = itemView.findViewById(R.id.tv_size);
            progressBar = itemView.findViewById(R.id.pb_play);
            shadowLayout = itemView.findViewById(R.id.rl_shadow);
            checkBox = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The more button has its own listener, so a tap on it reaches onClick with its own id
            // instead of the row's id.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.getId() == R.id.iv_more) {
                    listener.onItemClick(v, getAdapterPosition());
                } else {
                    listener.onMoreClick(v, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener this returns false, which leaves the long press unconsumed, so the
            // row's click also fires on release.
            if (listener != null)
                return listener.onItemLongClick(v, getAdapterPosition());
            else
                return false;
        }
    }

}
