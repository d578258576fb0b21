package com.fenvaro.videolibrary.ui.video

import android.os.Bundle
import w8.VideoItem

/**
 * Restores the saved file beans from the supplied state bundle.
 */
internal fun restoreFileBeans(fragment: VideoFragment,savedInstanceState: Bundle?) {
        // A null bundle or a missing "mFileBeans" key leaves fileBeans unchanged.
        savedInstanceState?.getParcelableArrayList<VideoItem>("mFileBeans")?.let { saved ->
            fragment.fileBeans.clear()
            // The list is cleared first so that restoring does not add duplicate entries.
            fragment.fileBeans.addAll(saved)
        }
    }
