/*
 * Serves as the ItemCallback behind PrivateVideoAdapter's AsyncListDiffer for RecordDraft items:
 * the id decides identity, and eight fields decide whether a row's contents changed. Each changed
 * field becomes a Bundle key that PrivateVideoAdapter's payload bind turns into a single-view
 * update. A change in watch progress, watch time or play count also notifies the row with the
 * stored last-played id and the changed row. It then reloads the adapter's lastPlayedId from the
 * last_play preference, so the accent title follows the newly played video.
 */
package app.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.model.RecordDraft;
import app.media.video.util.AppPreferences;

class VideoEntryDiffCallback extends DiffUtil.ItemCallback<RecordDraft> {

    final PrivateVideoAdapter adapter;

    VideoEntryDiffCallback(PrivateVideoAdapter adapter) {
        this.adapter = adapter;
    }

    // Same displayed contents
    @Override
    public boolean areContentsTheSame(RecordDraft oldItem, RecordDraft newItem) {
        // Path, title and thumbnail must be non-null on the old item, as equals is called on them.
        return oldItem.getPath().equals(newItem.getPath()) &&
                oldItem.getTitle().equals(newItem.getTitle()) &&
                oldItem.getThumbnail().equals(newItem.getThumbnail()) &&
                oldItem.getLastWatchProgress() == newItem.getLastWatchProgress() &&
                oldItem.getLastWatchTime() == newItem.getLastWatchTime() &&
                oldItem.getPlayCount() == newItem.getPlayCount() &&
                oldItem.getVideoDuration() == newItem.getVideoDuration() &&
                oldItem.getVideoSize() == newItem.getVideoSize();
    }

    // Same item
    @Override
    public boolean areItemsTheSame(RecordDraft oldItem, RecordDraft newItem) {
        // When ids match, DiffUtil keeps the row and asks for contents and a payload, instead of
        // removing the row and inserting a new one.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public Object getChangePayload(RecordDraft oldItem, RecordDraft newItem) {
        // The Bundle carries only the fields that differ. A path change is sent as video_title, so
        // the title text is rebound.
        if (oldItem.getId() == newItem.getId()) {
            Bundle bundle = new Bundle();
            if (!oldItem.getTitle().equals(newItem.getTitle()) || !oldItem.getPath().equals(newItem.getPath()))
                bundle.putString("video_title", newItem.getTitle());
            // video_thumb carries getThumbnail(), which the adapter passes to ImageLoader as the
            // cover source.
            if (!oldItem.getThumbnail().equals(newItem.getThumbnail()))
                bundle.putString("video_thumb", newItem.getThumbnail());
            if (oldItem.getVideoSize() != newItem.getVideoSize())
                bundle.putLong("video_size", newItem.getVideoSize());
            if (oldItem.getVideoDuration() != newItem.getVideoDuration())
                bundle.putLong("video_duration", newItem.getVideoDuration());
            if (oldItem.getLastWatchProgress() != newItem.getLastWatchProgress() ||
                    oldItem.getLastWatchTime() != newItem.getLastWatchTime() ||
                    oldItem.getPlayCount() != newItem.getPlayCount()) {
                // Searches the adapter's current list for the row with the stored last-played id;
                // the search stops at the first match, so only one earlier row is notified.
                for (int i = 0; i < adapter.getCurrentList().size(); i++) {
                    if (adapter.lastPlayedId == adapter.getCurrentList().get(i).getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                // indexOf depends on RecordDraft equality, and this call rebinds the changed row
                // in full as well.
                adapter.notifyItemChanged(adapter.getCurrentList().indexOf(newItem));
                adapter.lastPlayedId = AppPreferences.getInstance(adapter.context).getLong("last_play", 0L);
                // The adapter never reads this value. The key alone triggers the refresh of the
                // title color, the badge and the progress bar.
                bundle.putInt("video_progress", newItem.getLastWatchProgress());
            }
            // If no field changed, the Bundle stays empty and super returns null, so DiffUtil asks
            // for a full rebind.
            if (bundle.size() != 0) return bundle;
        }
        return super.getChangePayload(oldItem, newItem);
    }
}
