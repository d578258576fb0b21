package musicplayer.theme.bass.equalizer.dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Drag-to-reorder for the song list. It keeps app.currentIndex on the same song while items
 * move.
 */
class SongDragCallback extends ItemTouchHelper.Callback {
    final PlaylistFragmentDialog owner;
    SongDragCallback(PlaylistFragmentDialog owner){
        this.owner = owner;
    }

    // Remembers the current song when a drag starts and finds its new index when the drag ends
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // If the same id appears more than once, the last match wins. If it is not found,
        // currentIndex keeps its mid-drag value.
        if (owner.app == null || owner.app.musicList == null) return;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            owner.lastPlayingId = owner.app.currentMusic().getId();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            for (int i = 0; i < owner.app.musicList.size(); i++) {
                if (owner.lastPlayingId == owner.app.musicList.get(i).getId())
                    owner.app.currentIndex = i;
            }
        }
    }

    // Moves the dragged song within the list and notifies the adapter
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder oldViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int fromPosition = oldViewHolder.getAdapterPosition();
        int toPosition = targetViewHolder.getAdapterPosition();
        if (owner.app == null || owner.app.musicList == null) return false;
        // Follows the current song when it is the item being dragged. When other items move past
        // it, currentIndex is not shifted here; the idle pass in onSelectedChanged() corrects it.
        if (fromPosition == owner.app.currentIndex) {
            owner.app.currentIndex = toPosition;
            owner.previousPosition = toPosition;
        }
        // Adjacent swaps move one item and shift the items between by one, matching the adapter
        // move. For example, moving from 1 to 3 turns [A,B,C,D] into [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(owner.app.musicList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(owner.app.musicList, i, i - 1);
            }
        }
        owner.adapter.notifyItemMoved(fromPosition,
                toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // Grids can drag in all four directions, while lists drag only vertically. The swipe flags
        // are 0, so the swipe callback stays empty.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }
}
