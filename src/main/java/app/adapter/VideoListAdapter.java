/*
 * Shows video records in a RecyclerView as either list rows or grid cells, and supports a
 * multi-select mode. Records come in through submitList, which hands them to an AsyncListDiffer;
 * getItem, getItems and getItemCount all read the differ's current list. A bind is either full, or
 * partial when the differ supplies a Bundle payload whose keys name the changed fields. Selection
 * is kept in two places: selectedMap holds a flag per position for drawing checkboxes, and
 * selectedItems holds the chosen records for getSelectedItems. setSelectionMode(true) must run
 * before toggleSelection or selectAll do anything. Taps on a row go to the ItemClickListener given
 * to setItemListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Record;
import app.media.video.util.AppPreferences;
import app.media.video.util.ImageLoader;
import app.media.video.util.VideoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import musicplayer.theme.bass.equalizer.R;

public class VideoListAdapter extends RecyclerView.Adapter {
    private ItemClickListener itemListener;
    /**
     * Shared by every holder, so the 300 ms tap filter applies across all rows, not to each row
     * separately.
     */
    private long lastClickTime;
    /**
     * Null until selection mode is first entered; because it is a Set, adding a record that is
     * already selected has no effect.
     */
    private Set<Record> selectedItems;

    private Calendar calendar;
    Context context;
    private boolean listMode;
    /**
     * Keyed by adapter position, not by record id, and true means checked. Entering selection mode
     * fills it with false for every position; leaving the mode empties it.
     */
    private LongSparseArray<Boolean> selectedMap;
    private boolean selectionMode;
    /**
     * The formatter's zone is GMT, so a millisecond duration formats as elapsed time with no local
     * offset added; the formatter and calendar are reused for every row.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Id of the last played record, read once in the constructor; that record's title is drawn in
     * the accent color.
     */
    long lastPlayedId;
    private AsyncListDiffer<Record> asyncDiffer;

    /**
     * Returns a new list, so callers can change it without touching the adapter's set; it is empty
     * if selection mode was never entered.
     */
    public List<Record> getSelectedItems() {
        Set<Record> items = selectedItems;
        return (items != null) ? new ArrayList<>(items) : new ArrayList<>();
    }

    public Record getItem(int position) {
        return asyncDiffer.getCurrentList().get(position);
    }

    public void toggleSelection(int position) {
        // The map is non-empty only after setSelectionMode(true) found at least one item, so
        // outside selection mode, or on an empty list, this does nothing. Otherwise it flips the
        // position's flag, mirrors the change in selectedItems and rebinds only that row.
        if (selectionMode && selectedMap.size() != 0) {
            boolean selected = selectedMap.get(position, false);
            selectedMap.put(position, !selected);
            if (!selected) {
                selectedItems.add(getItem(position));
            } else {
                selectedItems.remove(getItem(position));
            }
            notifyItemChanged(position);
        }
    }

    public static abstract interface ItemClickListener {
        public abstract void onMoreClick(View view, int position);

        public abstract void onItemClick(View view, int position);

        public abstract boolean onItemLongClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The two constants are 0 and 1, set in the constructor; every item gets the same type,
        // chosen by the current mode.
        return listMode ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }

    public List<Record> getItems() {
        return asyncDiffer.getCurrentList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // With no payload this falls back to a full bind. Only the first payload Bundle is read:
        // each key refreshes one part of the row, and a key not listed below triggers a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            Record record = getItem(position);
            Set<String> changedFields = bundle.keySet();
            Iterator<String> iterator = changedFields.iterator();
            while (iterator.hasNext()) {
                String changedField = iterator.next();
                switch (changedField) {
                    case "video_progress":
                        ((VideoViewHolder) viewHolder).titleView.setTextColor(ContextCompat.getColor(context, lastPlayedId == record.getId() ? R.color.colorAccent : R.color.textColorPrimary));
                        ((VideoViewHolder) viewHolder).newBadge.setVisibility((VideoUtils.isStaleVideo(record) && !selectionMode) ? View.VISIBLE : View.GONE);
                        // The bar appears only for partly watched videos outside selection mode: a
                        // progress of 50 shows a half-filled bar, while 0, or any value of 99 or
                        // more, hides it.
                        if (!selectionMode && (record.getLastWatchProgress() > 0) && (record.getLastWatchProgress() < 99)) {
                            ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                            ((VideoViewHolder) viewHolder).progressBar.setProgress(record.getLastWatchProgress());
                        } else {
                            ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                        }
                        break;

                    // The byte count is first divided by 1024 as a long, which drops the
                    // remainder, and then by 1024 as a float: 5,500,000 bytes gives 5371 KB and
                    // then "5.2 MB".
                    case "video_size":
                        ((VideoViewHolder) viewHolder).sizeView.setText(String.format(Locale.US, "%.1f MB",
                                (float) (record.getVideoSize() / 1024L / 1024F)));
                        break;

                    case "video_thumb":
                        ImageLoader.loadThumbnail(record.getThumbnail(), ((VideoViewHolder) viewHolder).thumbnail);
                        break;

                    case "video_title":
                        ((VideoViewHolder) viewHolder).titleView.setText(record.getTitle());
                        break;

                    case "video_duration":
                        calendar.setTimeInMillis(record.getVideoDuration());
                        // Durations above 3,600,000 ms get an hour field: 95,000 ms shows "01:35",
                        // and 3,700,000 ms shows "01:01:40".
                        timeFormat.applyPattern((record.getVideoDuration() > 3600000) ? "HH:mm:ss" : "mm:ss");
                        ((VideoViewHolder) viewHolder).durationView.setText(timeFormat.format(calendar.getTime()));
                        break;

                    default:
                        onBindViewHolder(viewHolder, position);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // List rows and grid cells use separate layouts, and both must contain every view id that
        // VideoViewHolder looks up.
        View view = (viewType == VIEW_TYPE_LIST) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
        return new VideoViewHolder(view);
    }

    public void setListMode(boolean listMode) {
        // Returns early when the mode is unchanged, which avoids a needless rebind; otherwise
        // every row is rebound under the new view type.
        if (this.listMode == listMode) return;
        this.listMode = listMode;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VideoViewHolder) {
            Record record = getItem(position);
            // A null record leaves the holder as it was last bound.
            if (record == null) return;
            ((VideoViewHolder) viewHolder).titleView.setTextColor(ContextCompat.getColor(context, lastPlayedId == record.getId() ? R.color.colorAccent : R.color.textColorPrimary));
            ((VideoViewHolder) viewHolder).titleView.setText(record.getTitle());
            ((VideoViewHolder) viewHolder).sizeView.setText(String.format(Locale.US, "%.1f MB",
                    (float) (record.getVideoSize() / 1024L / 1024F)));

            calendar.setTimeInMillis(record.getVideoDuration());
            timeFormat.applyPattern((record.getVideoDuration() > 3600000) ? "HH:mm:ss" : "mm:ss");
            ((VideoViewHolder) viewHolder).durationView.setText(timeFormat.format(calendar.getTime()));

            ImageLoader.loadThumbnail(record.getThumbnail(), ((VideoViewHolder) viewHolder).thumbnail);

            Boolean selected;
            // Uses the same rule as the "video_progress" payload, so partial and full binds show
            // the same bar.
            if (!selectionMode && (record.getLastWatchProgress() > 0) && (record.getLastWatchProgress() < 99)) {
                ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((VideoViewHolder) viewHolder).progressBar.setProgress(record.getLastWatchProgress());
            } else {
                ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            }
            ((VideoViewHolder) viewHolder).newBadge.setVisibility((VideoUtils.isStaleVideo(record) && !selectionMode) ? View.VISIBLE : View.GONE);
            ((VideoViewHolder) viewHolder).moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
            ((VideoViewHolder) viewHolder).shadowLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            // A position missing from the map counts as unchecked, and outside selection mode the
            // map is empty. A checked row gets a tinted overlay and a ticked box.
            selected = selectedMap.get(position, false);
            ((VideoViewHolder) viewHolder).shadowLayout
                    .setBackgroundColor(selected ? 857809185 : Color.TRANSPARENT);
            ((VideoViewHolder) viewHolder).selectCheckBox.setChecked(selected);
        }
    }

    @Override
    public int getItemCount() {
        return asyncDiffer.getCurrentList().size();
    }

    public void submitList(List<Record> list) {
        // The differ works out the difference off the main thread and then sends item updates to
        // this adapter; until that finishes, getItems and getItemCount still report the previous
        // list.
        asyncDiffer.submitList(list);
    }

    public void selectAll(boolean select) {

        // Uses the same guard as toggleSelection. Selecting adds every current record, and the set
        // ignores duplicates; deselecting empties the set.
        if (selectionMode && selectedMap.size() != 0) {
            for (int i = 0; i < getItemCount(); ++i) {
                selectedMap.put(i, select);
            }
            if (select) {
                selectedItems.addAll(getItems());
            } else {
                selectedItems.clear();
            }
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Entering the mode resets both selection stores and marks each current position unchecked,
     * while leaving it empties them. Either way every row is rebound, because the overlay, more
     * button, badge and progress bar all depend on the mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (selectionMode) {
            if (selectedItems == null) {
                selectedItems = new HashSet<>();
            } else {
                selectedItems.clear();
            }

            for (int i = 0; i < asyncDiffer.getCurrentList().size(); ++i) {
                selectedMap.put(i, false);
            }
        } else {
            selectedMap.clear();
            if (selectedItems != null) {
                selectedItems.clear();
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setItemListener(ItemClickListener listener) {
        itemListener = listener;
    }

    public VideoListAdapter(Context context, boolean listMode) {
        // The view type constants are final fields declared at the end of the class, so they must
        // be assigned here.
        this.VIEW_TYPE_LIST = 0;
        this.VIEW_TYPE_GRID = 1;
        lastClickTime = 0L;
        this.context = context;
        this.timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        this.calendar = Calendar.getInstance();
        this.selectedMap = new LongSparseArray<>();
        this.listMode = listMode;
        // Read once here, so a later change to the stored value is not seen until a new adapter is
        // built.
        this.lastPlayedId = AppPreferences.getInstance(context.getApplicationContext())
                .getLong("last_play", 0);
        asyncDiffer = new AsyncListDiffer<>(this, new VideoDiffCallback(this));
    }

    /**
     * Holds the views of one row or cell and turns taps on the item and on its more button into
     * listener calls, passing the holder's current position.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public AppCompatImageView moreButton;
        public AppCompatImageView newBadge;
        public ProgressBar progressBar;
        public AppCompatImageView thumbnail;
        public RelativeLayout shadowLayout;
        public AppCompatCheckBox selectCheckBox;

        private TextView titleView;
        private TextView durationView;
        private TextView sizeView;

        VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (AppCompatImageView) view.findViewById(R.id.iv_cover);
            newBadge = (AppCompatImageView) view.findViewById(R.id.iv_new);
            this.moreButton = (AppCompatImageView) view.findViewById(R.id.iv_more);

            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.durationView = (TextView) view.findViewById(R.id.tv_duration);
            this.sizeView = (TextView) view.findViewById(R.id.tv_size);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pb_play);
            this.shadowLayout = (RelativeLayout) view.findViewById(R.id.rl_shadow);
            this.selectCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cb_select);
            // The item and the more button share one onClick, which tells them apart by view id.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            this.moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (VideoListAdapter.this.itemListener != null) {
                int adapterPosition = this.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned when the holder no longer maps to an
                // item, for example after the item was removed; the tap is then dropped.
                if (adapterPosition == -1) {
                    return;
                }
                // Taps on the more button are not filtered; only item taps pass through the 300 ms
                // check below.
                if (view.getId() == R.id.iv_more) {
                    VideoListAdapter.this.itemListener.onMoreClick(view, adapterPosition);
                } else {
                    // Ignore repeated taps within 300 ms
                    if (System.currentTimeMillis() - VideoListAdapter.this.lastClickTime < 300L) {
                        return;
                    }
                    // The time is updated only when a tap is accepted, so a tap 250 ms after an
                    // accepted one is dropped and a tap 350 ms after it goes through.
                    VideoListAdapter.this.lastClickTime = System.currentTimeMillis();
                    VideoListAdapter.this.itemListener.onItemClick(view, adapterPosition);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (VideoListAdapter.this.itemListener != null) {
                int adapterPosition = this.getAdapterPosition();
                if (adapterPosition == -1) {
                    return false;
                }
                // The listener's result tells Android whether the long press was consumed; with no
                // listener, or no position, the press is left unhandled.
                return VideoListAdapter.this.itemListener.onItemLongClick(view, adapterPosition);
            }
            return false;
        }
    }

    private final int VIEW_TYPE_LIST;
    private final int VIEW_TYPE_GRID;
}
