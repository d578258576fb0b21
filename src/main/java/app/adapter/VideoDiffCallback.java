/*
 * Decides for DiffUtil whether two Record items are the same video, by comparing ids. It also
 * decides whether their shown data changed, by comparing path, title, thumbnail, watch progress,
 * watch time, play count, duration and size. For a changed item it builds a Bundle that names only
 * the changed fields, so a row can be rebound in part. A change in watch data also reaches back
 * into the VideoListAdapter: it notifies the previous last-played row and the changed row, then
 * reloads lastPlayedId from the last_play preference.
 */
package app.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.model.Record;
import app.media.video.util.AppPreferences;

class VideoDiffCallback extends DiffUtil.ItemCallback<Record> {

    final VideoListAdapter adapter;

    VideoDiffCallback(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    // Same displayed contents
    @Override
    public boolean areContentsTheSame(Record oldItem, Record newItem) {
        // Path, title and thumbnail must be non-null on the old item. File size and duration are
        // compared too.
        return oldItem.getPath().equals(newItem.getPath()) &&
                oldItem.getTitle().equals(newItem.getTitle()) &&
                oldItem.getThumbnail().equals(newItem.getThumbnail()) &&
                oldItem.getLastWatchProgress() == newItem.getLastWatchProgress() &&
                oldItem.getLastWatchTime() == newItem.getLastWatchTime() &&
                oldItem.getVideoDuration() == newItem.getVideoDuration() &&
                oldItem.getVideoSize() == newItem.getVideoSize() &&
                oldItem.getPlayCount() == newItem.getPlayCount();
    }

    // Same item
    @Override
    public boolean areItemsTheSame(Record oldItem, Record newItem) {
        // Ids alone decide identity, so a renamed or moved file with the same id is handled as an
        // updated row, not as a new one.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public Object getChangePayload(Record oldItem, Record newItem) {
        if (oldItem.getId() == newItem.getId()) {
            Bundle bundle = new Bundle();
            // Only changed fields go into the Bundle. A path change alone still sends the new
            // title.
            if (!oldItem.getTitle().equals(newItem.getTitle()) || !oldItem.getPath().equals(newItem.getPath()))
                bundle.putString("video_title", newItem.getTitle());
            // The thumbnail payload is the thumbnail path, which is what the adapter hands to
            // ImageLoader.
            if (!oldItem.getThumbnail().equals(newItem.getThumbnail()))
                bundle.putString("video_thumb", newItem.getThumbnail());
            if (oldItem.getVideoSize() != newItem.getVideoSize())
                bundle.putLong("video_size", newItem.getVideoSize());
            if (oldItem.getVideoDuration() != newItem.getVideoDuration())
                bundle.putLong("video_duration", newItem.getVideoDuration());
            if (oldItem.getLastWatchProgress() != newItem.getLastWatchProgress() ||
                    oldItem.getLastWatchTime() != newItem.getLastWatchTime() ||
                    oldItem.getPlayCount() != newItem.getPlayCount()) {
                // Marks the row holding the stored last-played id, so it is rebound and can lose
                // its accent title under the id reloaded below.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.lastPlayedId == adapter.getItems().get(i).getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                // indexOf depends on Record equality. This call rebinds the changed item's row in
                // full, in addition to the payload.
                adapter.notifyItemChanged(adapter.getItems().indexOf(newItem));
                adapter.lastPlayedId = AppPreferences.getInstance(adapter.context).getLong("last_play", 0L);
                bundle.putInt("video_progress", newItem.getLastWatchProgress());
            }
            // An empty Bundle falls through to super, which returns null, and a null payload means
            // a full rebind.
            if (bundle.size() != 0) return bundle;
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
