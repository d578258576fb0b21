package musicplayer.theme.bass.equalizer.dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Drag-to-reorder for the song list. It keeps songList.currentIndex on the same song while items
 * move.
 */
class SongDragCallback extends ItemTouchHelper.Callback {
    final SongListFragment owner;
    SongDragCallback(SongListFragment owner){
        this.owner = owner;
    }

    // Remembers the current song when a drag starts and finds its new index when the drag ends
    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.a(viewHolder, actionState);
        // If the same id appears more than once, the last match wins. If it is not found,
        // currentIndex keeps its mid-drag value.
        if (owner.songList == null || owner.songList.songs == null) return;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            owner.draggedSongId = owner.songList.currentSong().getId();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            for (int i = 0; i < owner.songList.songs.size(); i++) {
                if (owner.draggedSongId == owner.songList.songs.get(i).getId())
                    owner.songList.currentIndex = i;
            }
        }
    }

    // Moves the dragged song within the list and notifies the adapter
    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder oldViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int fromPosition = oldViewHolder.n();
        int toPosition = targetViewHolder.n();
        if (owner.songList == null || owner.songList.songs == null) return false;
        // Follows the current song when it is the item being dragged. When other items move past
        // it, currentIndex is not shifted here; the idle pass in a() corrects it.
        if (fromPosition == owner.songList.currentIndex) {
            owner.songList.currentIndex = toPosition;
            owner.dragPosition = toPosition;
        }
        // Adjacent swaps move one item and shift the items between by one, matching the adapter
        // move. For example, moving from 1 to 3 turns [A,B,C,D] into [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(owner.songList.songs, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(owner.songList.songs, i, i - 1);
            }
        }
        owner.adapter.moveItem(fromPosition,
                toPosition);
        return true;
    }

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int direction) {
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
        return d(dragFlags, 0);
    }
}
