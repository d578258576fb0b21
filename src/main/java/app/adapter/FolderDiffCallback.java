package app.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import app.media.video.util.VideoUtils;
import app.model.Group;

/**
 * Diff rules for folder groups: two groups are the same item when their owner ids match, and have
 * the same contents when path, name, cover and per-record stale flags all match.
 */
class FolderDiffCallback extends DiffUtil.ItemCallback<Group> {
    final FolderListAdapter adapter;

    FolderDiffCallback(FolderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean areContentsTheSame(Group oldGroup, Group newGroup) {
        // Sizes are compared first so the index loop below stays within both lists.
        boolean isVideoChanged = oldGroup.getRecords().size() != newGroup.getRecords().size();
        if (!isVideoChanged) {
            for (int i = 0; i < newGroup.getRecords().size(); i++) {
                if (VideoUtils.isStaleVideo(oldGroup.getRecords().get(i))
                        != VideoUtils.isStaleVideo(newGroup.getRecords().get(i))) {
                    isVideoChanged = true;
                    break;
                }
            }
        }
        // Cover may be null, hence TextUtils.equals; path and name must be non-null or equals
        // throws.
        return oldGroup.getOwner().getPath().equals(newGroup.getOwner().getPath()) && oldGroup.getOwner().getName().equals(newGroup.getOwner().getName()) && TextUtils.equals(oldGroup.getOwner().getCover(), newGroup.getOwner().getCover()) && !isVideoChanged;
    }

    @Override
    public boolean areItemsTheSame(Group oldGroup, Group newGroup) {
        return oldGroup.getOwner().getId() == newGroup.getOwner().getId();
    }

    @Override
    public Object getChangePayload(Group oldGroup, Group newGroup) {
        if (oldGroup.getOwner().getId() == newGroup.getOwner().getId()) {
            Bundle payload = new Bundle();

            if (!oldGroup.getOwner().getName().equals(newGroup.getOwner().getName())
                    || !oldGroup.getOwner().getPath().equals(newGroup.getOwner().getPath())) {
                payload.putString("folder_title", newGroup.getOwner().getName());
            }
            if (!TextUtils.equals(oldGroup.getOwner().getCover(), newGroup.getOwner().getCover())) {
                payload.putString("folder_thumb", newGroup.getOwner().getCover());
            }
            if (oldGroup.getOwner().getVideoCount() != newGroup.getOwner().getVideoCount()
                    || oldGroup.getRecords().size() != newGroup.getRecords().size()) {
                payload.putInt("video_count", newGroup.getOwner().getVideoCount());
            } else {
                boolean isVideoChanged = false;
                // Bounded by getVideoCount, not the record list's size; the count must not exceed
                // getRecords().size() or get(i) throws.
                for (int i = 0; i < newGroup.getOwner().getVideoCount(); i++) {
                    if (VideoUtils.isStaleVideo(newGroup.getRecords().get(i))) {
                        isVideoChanged = true;
                        break;
                    }
                }
                // Always written in this branch, even when false.
                payload.putBoolean("video_change", isVideoChanged);
            }
            if (payload.size() != 0) {
                return payload;
            }
        }
        return super.getChangePayload(oldGroup, newGroup);
    }
}
