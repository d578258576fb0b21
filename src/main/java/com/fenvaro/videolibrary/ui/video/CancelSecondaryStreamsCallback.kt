package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.videolibrary.widget.dialog.ProgressCallback

/**
 * Cancels secondary video streams when the progress dialog is
 * dismissed with the [android.R.string.cancel] result.
 */
internal class CancelSecondaryStreamsCallback : ProgressCallback<Int> {

    override fun onDialogResult(
        result: Int,
    ) {
        // Only the cancel result closes anything, and only the secondary streams; the primary
        // streams are left as they are.
        if (result == android.R.string.cancel) {
            FileOperateUtils.closeSecondaryStreams()
        }
    }
}
