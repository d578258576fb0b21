package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.videolibrary.widget.dialog.ProgressCallback

/**
 * Cancels primary video streams when the progress dialog is
 * dismissed with the [android.R.string.cancel] result.
 */
internal class CancelPrimaryStreamsCallback : ProgressCallback<Int> {

    /**
     * The result is compared against a string resource id, not an Activity result code; any other
     * value leaves the primary streams open.
     */
    override fun onDialogResult(
        result: Int,
    ) {
        if (result == android.R.string.cancel) {
            FileOperateUtils.closePrimaryStreams()
        }
    }
}
