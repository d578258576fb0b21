/*
 * Handles drag-to-reorder for the OperatingDialog's RecyclerView by swapping entries in the
 * dialog's song list. It keeps the list and the adapter in step, one move at a time.
 */
package com.fenvaro.musiclib.view.dialog;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import com.fenvaro.musiclib.model.Music;

/**
 * Drag to reorder the songs of the bulk-operation dialog: a row dragged up or down swaps places
 * with the rows it passes.
 */
class DragCallback extends ItemTouchHelper.Callback {
    final OperatingDialog dialog;

    DragCallback(OperatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down drags are allowed. The swipe flags are 0, so swiping is disabled and
        // onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        List<Music> songs = dialog.musicList.getSongs();
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // An adapter position is -1 when a holder is no longer bound to a position. This check
        // also refuses positions past the end of the list instead of throwing from
        // Collections.swap.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= songs.size() || toPosition >= songs.size()) {
            return false;
        }
        // Each call swaps only the two rows involved. Dragging row 0 down past rows 1 and 2
        // becomes swap(0,1) and then swap(1,2), which leaves the order 1, 2, 0.
        Collections.swap(songs, fromPosition, toPosition);
        // The adapter is told about the move after the data has changed, so the rows it rebinds
        // show the swapped songs.
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
