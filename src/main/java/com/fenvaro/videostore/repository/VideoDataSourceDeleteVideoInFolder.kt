/*
 * Deletes every video found in the given folders, looking each folder up through the folder-video
 * table. On API 30 and later it emits a MediaStore delete-request PendingIntent covering all URIs
 * found, or DeleteFailedException when the folders hold no videos. Earlier versions delete each
 * video through the content resolver and then remove its files and rows. They emit null if at
 * least one video went, else DeleteFailedException. No exception is caught here, so failures reach
 * the caller.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import com.fenvaro.videostore.widget.exception.DeleteFailedException
import model.VideoItem
import java.io.File

internal suspend fun LiveDataScope<Any?>.deleteVideoInFolder(
    folderPathList: List<String>,
    source: VideoDataSource
){
    val videoListTemp = arrayListOf<VideoItem>()
    // A video listed under two of the given folders is collected twice. Below 30, its second
    // resolver delete returns 0 and is skipped.
    folderPathList.forEach {
        videoListTemp.addAll(source.database.folderVideoDao().getVideosInFolder(it))
    }
    if (Build.VERSION.SDK_INT >= 30){
        val list = arrayListOf<Uri>()
        videoListTemp.forEach {
            list.add(Uri.parse(it.uriString))
        }
        if (list.isEmpty()){
            emit(DeleteFailedException())
            return
        }
        // Shared media needs a user-confirmed delete request
        val deletePendingIntent = MediaStore.createDeleteRequest(
            source.mApplication.contentResolver,list
        )
        emit(deletePendingIntent)
    }else{
        val videoList = arrayListOf<VideoItem>()
        videoListTemp.forEach {
            val delIndex: Int = source.mApplication.contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + "=?",
                arrayOf(it.id.toString())
            )
            if (delIndex > 0) {
                File(it.path)?.apply {
                    if (exists()){
                        delete()
                    }
                }
                videoList.add(it)
                File(it.thumbnailPath)?.apply {
                    if (exists()){
                        delete()
                    }
                }
                source.database.videoDao().deleteVideoById(it.id)
            }
        }
        if (videoList.isEmpty()){
            emit(DeleteFailedException())
        }else{
            source.database.folderVideoDao().deleteFolderVideos(videoList)
            emit(null)
        }
    }
}
