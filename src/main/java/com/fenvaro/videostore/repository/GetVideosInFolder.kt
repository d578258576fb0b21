/*
 * Collects the videos of every given folder from the DAO, one query per path, and emits the
 * combined list without removing duplicates.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.LiveDataScope
import model.VideoItem

internal suspend fun LiveDataScope<List<VideoItem>>.getVideosInFolder(
    folderPathList: List<String>,
    videoDataSource: VideoDataSource
){
    val videos = ArrayList<VideoItem>()
    folderPathList.forEach {
        videos.addAll(videoDataSource.database.videoDao().queryVideosInFolder(folderPath = it))
    }
    emit(videos)
}
