package com.fenvaro.videolibrary.ui.video

import android.app.Activity
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.videolibrary.widget.dialog.ProgressCallback
import w8.VideoItem

/**
 * Deletes the pending files and videos when the confirm button is pressed,
 * then finishes the action mode.
 */
internal class DeleteConfirmCallback(
    private val fragment: VideoFragment,
    private val paths: List<String>,
    private val videos: List<VideoItem>,
)                : ProgressCallback<Int> {

    override fun onDialogResult(result: Int) {
        // Any result other than RESULT_OK, including cancel, leaves files, view model and list
        // untouched.
        if (result != Activity.RESULT_OK) return

        // The completion lambda is empty, so the updates below run right after this call rather
        // than waiting for it.
        SAFUtils.deleteFiles(fragment.requireContext(), paths) { }
        fragment.mVideoStoreViewModel.markDeleted(videos)
        // Each call gets its own copy of the list.
        fragment.removeVideoItems(videos.toList())
        fragment.notifyVideosRemoved(videos.toList())
        fragment.refreshVideos(0, videos.toList())
        fragment.actionMode?.finish()
    }
}
