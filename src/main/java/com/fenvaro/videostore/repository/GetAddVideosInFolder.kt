/*
 * Queries the DAO once per folder path and emits all results in path order as one list. An empty
 * path list emits an empty list.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.LiveDataScope
import model.VideoItem

internal suspend fun LiveDataScope<List<VideoItem>>.getAddVideosInFolder(
    folderPathList: List<String>,
    videoDataSource: VideoDataSource
){
    val videos = ArrayList<VideoItem>()
    folderPathList.forEach {
        videos.addAll(videoDataSource.database.videoDao().queryVideosInFolder(folderPath = it))
    }
    emit(videos)
}
