/*
 * Connects the file-operation callbacks to the rename flow of one VideoFragment. It keeps the
 * renamed video and its adapter position. It ignores every operation other than RENAME and passes
 * error and success results to handleRenameError and handleRenameSuccess on the main thread. The
 * start callback does nothing.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.PendingIntent
import com.fenvaro.video.videoutils.enum_.OperateEnum
import g8.FileBean
import h8.OperateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import w8.VideoItem

/**
 * 重命名：回调监听
 */
class VideoFragmentRenameListener(
    private val fragment: VideoFragment,
    private val video: VideoItem,
    private val position: Int
) : OperateListener {

    override fun onOperateStart(oe: OperateEnum, fileBeans: List<FileBean>) {}

    override fun onOperateError(
        oe: OperateEnum,
        exception: Exception,
        intent: PendingIntent?,
        list: List<FileBean>?
    ) {
        // The PendingIntent and bean list passed here are not used, and only the exception reaches
        // the fragment.
        if (oe == OperateEnum.RENAME) {
            // Posting to Dispatchers.Main lets the handlers touch views and show toasts whichever
            // thread invoked the callback.
            MainScope().launch(Dispatchers.Main) {
                fragment.handleRenameError(exception)
            }
        }
    }

    override fun onOperateSuccess(
        oe: OperateEnum,
        fileBeans: List<FileBean>
    ) {
        if (oe == OperateEnum.RENAME) {
            MainScope().launch(Dispatchers.Main) {
                // The video and position are fixed at construction, so one listener serves one
                // list item.
                fragment.handleRenameSuccess(fileBeans, video, position)
            }
        }
    }
}
