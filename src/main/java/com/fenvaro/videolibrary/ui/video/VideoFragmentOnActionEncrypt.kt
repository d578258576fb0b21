package com.fenvaro.videolibrary.ui.video

import w8.VideoItem

/**
 * Handles the encrypt action: shows the encrypt dialog when [success] is empty,
 * otherwise encrypts [video] directly.
 */
internal fun onActionEncrypt(fragment: VideoFragment,success: String?,           video : VideoItem,           isNightMode : Int,    ) {
        // Null and "" both count as empty and open the dialog instead of encrypting.
        if (success.isNullOrEmpty()) {
            fragment.showEncryptDialog(video, isNightMode)
        } else {
            fragment.finishEncryption(video)
        }
    }
