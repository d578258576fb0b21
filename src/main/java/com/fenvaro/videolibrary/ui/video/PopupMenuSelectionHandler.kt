package com.fenvaro.videolibrary.ui.video

import android.os.Parcelable

/**
 * Shows the current videos again once a popup menu operation
 * on the given items has completed.
 */
internal class PopupMenuSelectionHandler(
    private val fragment: VideoFragment,
) : (List<Parcelable>) -> Unit {

    /**
     * The passed items are ignored; the list is rebuilt from the view model's current videos.
     */
    override fun invoke(items: List<Parcelable>) {
        fragment.showVideos(fragment.mVideoLibraryViewModel.currentVideos())
    }
}
