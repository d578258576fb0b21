/*
 * Holds the video data source built on BaseDataSource, plus a FileFilter used to pick which files
 * count when scanning for videos.
 */
package com.fenvaro.videostore.repository

import android.app.Application
import android.text.TextUtils
import java.io.File
import java.io.FileFilter

class VideoDataSource internal constructor(
    application: Application
) : BaseDataSource(application){

    // Accepts visible, non-empty files other than ".nomedia"
    class VideoFileFilter: FileFilter{
        override fun accept(pathname: File?): Boolean {
            // A null path falls through the elvis operator and is rejected with false.
            return pathname?.let {
                it.length() > 0 && !it.isHidden && !TextUtils.equals(".nomedia",it.name)
            } ?:false
        }
    }
}
