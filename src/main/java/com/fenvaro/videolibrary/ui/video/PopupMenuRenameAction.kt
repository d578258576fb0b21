/*
 * Wraps one video and its list position in a no-argument action that opens the rename dialog and
 * passes the name it returns to the fragment's renameVideo.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.videolibrary.widget.dialog.ProgressCallback
import com.fenvaro.videolibrary.widget.dialog.VideoDialogs
import w8.VideoItem

/**
 * Displays the rename dialog for the selected video and performs
 * the rename operation when confirmed.
 */
internal class PopupMenuRenameAction(
    private val fragment: VideoFragment,
    private val video: VideoItem,
    private val position: Int,
)                : () -> Unit {

    override fun invoke() {
        val fragmentManager = fragment.parentFragmentManager
        VideoDialogs.showRenameDialog(
            fragmentManager, video, object : ProgressCallback<String> {
                override fun onDialogResult(result: String) {
                    // The position is the one captured at construction; it is not looked up again.
                    fragment.renameVideo(video, result, position)
                }
            },
        )
    }
}
