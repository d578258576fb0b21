package app.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.model.RecordDraft;
import app.media.video.util.AppPreferences;

/**
 * Diff rules for PrivateVideoAdapter. Its payload keys must match the key switch in the adapter's
 * partial onBindViewHolder.
 */
class VideoEntryDiffCallback extends DiffUtil.ItemCallback<RecordDraft> {

    final PrivateVideoAdapter adapter;

    VideoEntryDiffCallback(PrivateVideoAdapter adapter) {
        this.adapter = adapter;
    }

    // Same displayed contents
    @Override
    public boolean areContentsTheSame(RecordDraft oldItem, RecordDraft newItem) {
        // Key, title and artist must be non-null on the old item, since equals is called on them.
        return oldItem.getKey().equals(newItem.getKey()) &&
                oldItem.getTitle().equals(newItem.getTitle()) &&
                oldItem.getArtist().equals(newItem.getArtist()) &&
                oldItem.getStatus() == newItem.getStatus() &&
                oldItem.getTotalTime() == newItem.getTotalTime() &&
                oldItem.getIndex() == newItem.getIndex() &&
                oldItem.getFileSize() == newItem.getFileSize() &&
                oldItem.getEndTime() == newItem.getEndTime();
    }

    // Same item
    @Override
    public boolean areItemsTheSame(RecordDraft oldItem, RecordDraft newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public Object getChangePayload(RecordDraft oldItem, RecordDraft newItem) {
        // The Bundle carries only the fields that differ. A key change is sent as video_title, so
        // the title text is rebound.
        if (oldItem.getId() == newItem.getId()) {
            Bundle bundle = new Bundle();
            if (!oldItem.getTitle().equals(newItem.getTitle()) || !oldItem.getKey().equals(newItem.getKey()))
                bundle.putString("video_title", newItem.getTitle());
            // video_thumb carries getArtist(), which the adapter passes to ImageLoader as the
            // cover source.
            if (!oldItem.getArtist().equals(newItem.getArtist()))
                bundle.putString("video_thumb", newItem.getArtist());
            if (oldItem.getEndTime() != newItem.getEndTime())
                bundle.putLong("video_size", newItem.getEndTime());
            if (oldItem.getFileSize() != newItem.getFileSize())
                bundle.putLong("video_duration", newItem.getFileSize());
            if (oldItem.getStatus() != newItem.getStatus() ||
                    oldItem.getTotalTime() != newItem.getTotalTime() ||
                    oldItem.getIndex() != newItem.getIndex()) {
                // This scan uses the old lastPlayedId, so it must run before the id is reloaded
                // from preferences below.
                for (int i = 0; i < adapter.getCurrentList().size(); i++) {
                    if (adapter.lastPlayedId == adapter.getCurrentList().get(i).getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                adapter.notifyItemChanged(adapter.getCurrentList().indexOf(newItem));
                adapter.lastPlayedId = AppPreferences.getInstance(adapter.context).getLong("last_play", 0L);
                bundle.putInt("video_progress", newItem.getStatus());
            }
            // An empty Bundle falls through to the default payload, and the row then gets a full
            // rebind.
            if (bundle.size() != 0) return bundle;
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
