/*
 * Shows the view model's current videos again after a popup menu operation, ignoring the items it
 * receives.
 */
package com.fenvaro.videolibrary.ui.video

import android.os.Parcelable

internal class PopupMenuSelectionHandler2(
    private val fragment: VideoFragment,
) : (List<Parcelable>) -> Unit {

    override fun invoke(items: List<Parcelable>) {
        fragment.showVideos(fragment.mVideoLibraryViewModel.currentVideos())
    }
}
