/*
 * Can be passed wherever an (Application) -> VideoDataSource function is expected, and builds a
 * new VideoDataSource on each call.
 */
package com.fenvaro.videostore.repository

import android.app.Application

internal object VideoDataSourceFactory  : (Application) -> VideoDataSource {
    override fun invoke(application: Application) = VideoDataSource(application)
}
