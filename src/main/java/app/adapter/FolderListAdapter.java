/*
 * Shows folder groups in a RecyclerView as list or grid rows and supports a multi-select mode.
 * Lists arrive through submitFolders. There an AsyncListDiffer using FolderDiffCallback computes
 * the changes and turns them into notify calls with Bundle payloads. The payload bind applies
 * those key by key instead of rebinding the whole row. Selection is tracked in two places:
 * selectionStates maps each adapter position to a checked flag for drawing, and selectedFolders
 * holds the chosen groups for callers. setSelectionMode(true) must run before toggleSelection or
 * selectAll do anything, since both return early when selection is off or no positions were
 * recorded.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.ImageLoader;
import app.media.video.util.VideoUtils;
import app.model.Group;
import app.model.Record;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import musicplayer.theme.bass.equalizer.R;

public class FolderListAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates item_folder_list for
     * 0 and item_folder_grid for anything else.
     */
    private final int listViewType = 0;
    private final int gridViewType = 1;
    private boolean listMode;
    private final Context context;
    /**
     * Checked flags keyed by adapter position, not by folder id, so they describe the rows of the
     * list that was current when selection mode started. setSelectionMode(true) fills them with
     * false for every row, and turning selection off empties them.
     */
    private LongSparseArray<Boolean> selectionStates;
    /**
     * Holds the displayed list. getItemCount and getFolder both read its current list, which
     * changes only once a diff started by submitFolders has been applied.
     */
    private androidx.recyclerview.widget.AsyncListDiffer<Group> differ;

    /**
     * Stays null until selection mode is first entered; getSelectedFolders returns a copy, so
     * callers cannot change it.
     */
    private Set<Group> selectedFolders;
    private boolean selectionMode;

    /**
     * Shared by every view holder, so the 300 ms guard in onClick also drops a quick tap on a
     * different row.
     */
    private long lastClickTime = 0;

    private OnFolderClickListener listener;

    public FolderListAdapter(Context context, boolean listMode) {
        this.context = context;
        selectionStates = new LongSparseArray<Boolean>();
        this.listMode = listMode;
        differ = new androidx.recyclerview.widget.AsyncListDiffer<Group>(this, new FolderDiffCallback(this));
    }

    @Override
    public int getItemViewType(int position) {
        // a set flag selects the list layout
        return listMode ? listViewType : gridViewType;
    }

    public List<Group> getSelectedFolders() {
        return selectedFolders != null ? new ArrayList<>(selectedFolders) : new ArrayList<>();
    }

    public Group getFolder(int position) {
        return differ.getCurrentList().get(position);
    }

    public void toggleSelection(int position) {
        // 只有在选择模式下才允许切换选择状态
        if (!selectionMode || selectionStates.size() == 0) return;

        // A missing key reads as false, so a position that was not recorded when selection started
        // counts as unselected and is then set to true.
        boolean currentState = selectionStates.get(position, false);
        selectionStates.put(position, !currentState);

        if (!currentState) {
            selectedFolders.add(getFolder(position));
        } else {
            selectedFolders.remove(getFolder(position));
        }

        // No payload is passed, so the full bind runs and redraws the checkbox and shadow tint
        // from selectionStates.
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == listViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_grid, parent, false);
        }
        return new FolderViewHolder(view);
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // Rebinds every row so getItemViewType is asked again and rows can move to the other
        // layout.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // Reads only the first payload, which is expected to be the Bundle built by
        // FolderDiffCallback.getChangePayload.
        Bundle bundle = (Bundle) payloads.get(0);
        // Values come from the current group rather than from the Bundle; video_change is the only
        // key whose value is read.
        Group folder = getFolder(position);

        for (String key : bundle.keySet()) {
            switch (key) {
                case "folder_title":
                    ((FolderViewHolder) holder).titleView.setText(folder.getOwner().getName());
                    break;
                case "folder_thumb":
                    ImageLoader.loadThumbnail(folder.getOwner().getCover(), ((FolderViewHolder) holder).coverView);
                    break;
                case "video_count":
                    // The number shown is the size of the record list, not the owner's
                    // getVideoCount that may have produced this key.
                    int count = folder.getRecords().size(); // 视频文件数量
                    ((FolderViewHolder) holder).videoCountView.setText(context.getResources().getQuantityString(R.plurals.video_num, count, count));
                    // The badge turns visible at the first stale record. Until then each non-stale
                    // record sets it to GONE, and an empty record list leaves it as it was.
                    for (Record video : folder.getRecords()) {
                        if (VideoUtils.isStaleVideo(video)) {
                            ((FolderViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                            break;
                        }
                        ((FolderViewHolder) holder).newBadge.setVisibility(View.GONE);
                    }
                    break;
                case "video_change":
                    boolean isVideoChanged = bundle.getBoolean("video_change", false);
                    ((FolderViewHolder) holder).newBadge.setVisibility(isVideoChanged ? View.VISIBLE : View.GONE);
                    break;
                // Any other key falls back to a full bind of the row.
                default:
                    onBindViewHolder(holder, position);
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips holders of another type; onCreateViewHolder only creates FolderViewHolder.
        if (!(holder instanceof FolderViewHolder)) return;

        Group folder = getFolder(position);
        if (folder == null) return;

        ((FolderViewHolder) holder).titleView.setText(folder.getOwner().getName());

        int count = folder.getRecords().size(); // 视频文件数量
        ((FolderViewHolder) holder).videoCountView.setText(context.getResources().getQuantityString(R.plurals.video_num, count, count));

        // 文件夹更多按钮设置主题色
        Drawable drawable = ((FolderViewHolder) holder).moreButton.getDrawable();
        // SRC_IN keeps the icon's shape and replaces its colour with textColorSecondary.
        drawable.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.textColorSecondary), PorterDuff.Mode.SRC_IN);
        ImageLoader.loadThumbnail(folder.getOwner().getCover(), ((FolderViewHolder) holder).coverView);

        // In selection mode the condition is always false, so the loop only sets the badge to
        // GONE; with no records the badge keeps its earlier visibility.
        for (Record video : folder.getRecords()) {
            if (VideoUtils.isStaleVideo(video) && !selectionMode) {
                ((FolderViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                break;
            }
            ((FolderViewHolder) holder).newBadge.setVisibility(View.GONE);
        }
        // 多选模式下隐藏"更多"按钮并显示阴影层
        ((FolderViewHolder) holder).moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
        ((FolderViewHolder) holder).shadowLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        // Selected rows get a dark overlay with alpha 0x33 (51 of 255, about 20%); other rows get
        // a fully transparent background.
        boolean isSelected = selectionStates.get(position, false);
        ((FolderViewHolder) holder).shadowLayout.setBackgroundColor(isSelected ? 0x33212121 : 0x00000000);
        ((FolderViewHolder) holder).checkBox.setChecked(isSelected);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * AsyncListDiffer diffs off the main thread and ignores a resubmitted List instance that is
     * the same object, so a changed list must be a new object. getItemCount and getFolder keep
     * returning the old list until the result is dispatched.
     */
    public void submitFolders(List<Group> folders) {
        differ.submitList(folders);
    }

    /**
     * Turning selection on resets the chosen set and writes false for positions 0 to size-1 of the
     * current list; turning it off empties both stores. Both paths then rebind every row so the
     * more button, shadow and badge follow the new mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            if (selectedFolders == null) {
                selectedFolders = new HashSet<Group>();
            } else {
                selectedFolders.clear();
            }
            for (int i = 0; i < differ.getCurrentList().size(); i++) {
                selectionStates.put(i, false);
            }
        } else {
            selectedFolders.clear();
            if (selectionStates != null) {
                selectionStates.clear();
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Relies on selectionStates holding the keys 0 to size-1 written by setSelectionMode, so index
     * i addresses both the flag and the group at position i. Example: with 3 rows, selectAll(true)
     * sets keys 0, 1 and 2 to true and adds those three groups. selectAll(false) sets them to
     * false and then clears the set in one step.
     */
    public void selectAll(boolean selectAll) {
        if (!selectionMode || selectionStates.size() == 0) return;

        for (int i = 0; i < selectionStates.size(); i++) {
            selectionStates.put(i, selectAll);
            if (selectAll) {
                selectedFolders.add(differ.getCurrentList().get(i));
            }
        }

        if (!selectAll) {
            selectedFolders.clear();
        }

        notifyItemRangeChanged(0, getItemCount());
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions come from getAdapterPosition, which is NO_POSITION (-1) when the row has no
     * current adapter position.
     */
    public interface OnFolderClickListener {
        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    /**
     * Looks up the seven views of either layout. Both layouts must contain every id used here, or
     * the setters called later throw.
     */
    class FolderViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RelativeLayout shadowLayout;
        AppCompatCheckBox checkBox;
        TextView titleView;
        TextView videoCountView;
        AppCompatImageView moreButton;
        AppCompatImageView newBadge;
        AppCompatImageView coverView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            moreButton = itemView.findViewById(R.id.iv_more);
            newBadge = itemView.findViewById(R.id.iv_new);
            videoCountView = itemView.findViewById(R.id.tv_num);
            titleView = itemView.findViewById(R.id.tv_title);
            shadowLayout = itemView.findViewById(R.id.rl_shadow);
            checkBox = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // 选项点击事件，避免多次触发
                if (v.getId() == R.id.iv_more) {
                    listener.onItemClick(v, getAdapterPosition());
                } else {
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    listener.onMoreClick(v, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener the long press is not consumed; returning false leaves it
            // unhandled.
            if (listener != null) {
                return listener.onItemLongClick(v, getAdapterPosition());
            }
            return false;
        }
    }
}
