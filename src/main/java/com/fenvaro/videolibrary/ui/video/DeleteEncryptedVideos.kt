package com.fenvaro.videolibrary.ui.video

import java.io.File

/**
 * Deletes the encrypted video files for the checked videos.
 */
internal fun deleteEncryptedVideos(fragment: VideoFragment) {
    fragment.mVideoLibraryViewModel.checkedVideos().forEach {
        val videoFile = File(fragment.mVideoLibraryViewModel.currentEncryptedPath())
        // Skips the delete when the file is already absent.
        if (videoFile.exists())
            videoFile.delete()
    }
}
