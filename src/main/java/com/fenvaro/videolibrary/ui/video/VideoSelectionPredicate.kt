package com.fenvaro.videolibrary.ui.video

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import w8.VideoItem

/**
 * Selection predicate supporting multiple selection while rejecting
 * placeholder items (ids -1 and -999) and invalid positions.
 */
internal class VideoSelectionPredicate : SelectionTracker.SelectionPredicate<VideoItem>() {

    override fun canSelectMultiple(): Boolean = true

    /**
     * nextState is ignored, so these ids can be neither selected nor deselected.
     */
    override fun canSetStateForKey(key: VideoItem, nextState: Boolean): Boolean =
        key.id != -1L && key.id != -999L

    /**
     * RecyclerView.NO_POSITION is -1; Int.MAX_VALUE is rejected the same way.
     */
    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean =
        position != RecyclerView.NO_POSITION && position != Int.MAX_VALUE
}
