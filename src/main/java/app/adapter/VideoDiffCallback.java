package app.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.model.Record;
import app.media.video.util.AppPreferences;

/**
 * Same rules as VideoEntryDiffCallback, but over Record items and VideoListAdapter.getItems().
 */
class VideoDiffCallback extends DiffUtil.ItemCallback<Record> {

    final VideoListAdapter adapter;

    VideoDiffCallback(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    // Same displayed contents
    @Override
    public boolean areContentsTheSame(Record oldItem, Record newItem) {
        // Key, title and artist must be non-null on the old item. File size and duration are
        // compared too.
        return oldItem.getKey().equals(newItem.getKey()) &&
                oldItem.getTitle().equals(newItem.getTitle()) &&
                oldItem.getArtist().equals(newItem.getArtist()) &&
                oldItem.getStatus() == newItem.getStatus() &&
                oldItem.getTotalTime() == newItem.getTotalTime() &&
                oldItem.getFileSize() == newItem.getFileSize() &&
                oldItem.getEndTime() == newItem.getEndTime() &&
                oldItem.getIndex() == newItem.getIndex();
    }

    // Same item
    @Override
    public boolean areItemsTheSame(Record oldItem, Record newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public Object getChangePayload(Record oldItem, Record newItem) {
        if (oldItem.getId() == newItem.getId()) {
            Bundle bundle = new Bundle();
            // Only changed fields go into the Bundle. A key change alone still sends the new
            // title.
            if (!oldItem.getTitle().equals(newItem.getTitle()) || !oldItem.getKey().equals(newItem.getKey()))
                bundle.putString("video_title", newItem.getTitle());
            // The thumbnail payload is the artist value, which is what the adapter hands to
            // ImageLoader.
            if (!oldItem.getArtist().equals(newItem.getArtist()))
                bundle.putString("video_thumb", newItem.getArtist());
            if (oldItem.getEndTime() != newItem.getEndTime())
                bundle.putLong("video_size", newItem.getEndTime());
            if (oldItem.getFileSize() != newItem.getFileSize())
                bundle.putLong("video_duration", newItem.getFileSize());
            if (oldItem.getStatus() != newItem.getStatus() ||
                    oldItem.getTotalTime() != newItem.getTotalTime() ||
                    oldItem.getIndex() != newItem.getIndex()) {
                // This must run while lastPlayedId still holds the previous id, before it is
                // reloaded from "last_play".
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.lastPlayedId == adapter.getItems().get(i).getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                adapter.notifyItemChanged(adapter.getItems().indexOf(newItem));
                adapter.lastPlayedId = AppPreferences.getInstance(adapter.context).getLong("last_play", 0L);
                bundle.putInt("video_progress", newItem.getStatus());
            }
            // With no differing field, the default payload is returned and the row is fully
            // rebound.
            if (bundle.size() != 0) return bundle;
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
