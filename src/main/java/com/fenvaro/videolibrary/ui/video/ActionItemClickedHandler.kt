package com.fenvaro.videolibrary.ui.video

import android.os.Parcelable

/**
 * Shows the current videos again once an action mode operation
 * on the given items has completed.
 */
internal class ActionItemClickedHandler(
    private val fragment: VideoFragment,
) : (List<Parcelable>) -> Unit {

    /**
     * The passed items are ignored; the list is redrawn from the view model's current videos.
     */
    override fun invoke(items: List<Parcelable>) {
        fragment.showVideos(fragment.mVideoLibraryViewModel.currentVideos())
    }
}
