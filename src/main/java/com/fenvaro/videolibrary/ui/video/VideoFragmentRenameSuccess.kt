/*
 * Applies a successful rename by replacing the fragment's videoFileBeans with the returned beans.
 * For each bean it then updates the stored record, the player's video path, the list data and the
 * adapter row, and shows a success toast.
 */
package com.fenvaro.videolibrary.ui.video

import android.widget.Toast
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import g8.FileBean
import k8.R
import w8.VideoItem

/**
 * 重命名：成功回调
 */
internal fun VideoFragment.handleRenameSuccess(
    fileBeans: List<FileBean>,
    video: VideoItem,
    position: Int
) {
    // Clearing first leaves videoFileBeans holding exactly this result's beans.
    videoFileBeans.clear()
    videoFileBeans.addAll(fileBeans)
    fileBeans.forEach {
        mVideoStoreViewModel.updateRenamedVideo(it.name, it.path, it.id, it.duration)
        // Every bean updates the same video, so its path ends as the last bean's path.
        PlayerHelper.getInstance(requireActivity().applicationContext)
            .updateVideo(video, it.path)
        updateVideoList(1, listOf(video), fileBeans)
        mVideoAdapter.notifyItemChanged(position)
        Toast.makeText(
            requireContext(),
            R.string.video_rename_succeeded, Toast.LENGTH_SHORT
        ).show()
    }
}
