/*
 * Deletes a list of videos together with their thumbnails, database rows and folder links, and
 * emits the outcome into a LiveData scope for the caller. On Android R and later, app-private
 * videos are removed directly. Shared videos cannot be deleted silently there, so a PendingIntent
 * from MediaStore.createDeleteRequest is emitted for the caller to launch, and null means nothing
 * is left to confirm. Below R, shared videos are deleted through the content resolver by _ID. Any
 * exception is caught, printed and emitted in place of a result.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import model.VideoItem
import java.io.File

internal suspend  fun LiveDataScope<Any?>.deleteVideoAndThumbnail(
    videoList: List<VideoItem>,
    source: VideoDataSource
){
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            val list = arrayListOf<Uri>()
            val privateList = arrayListOf<VideoItem>()
            // Sorts the items: private videos are handled locally, and shared ones only contribute
            // their content URI. For example, one private and two shared videos lead to one file
            // pair being removed and a request for two URIs.
            videoList.forEach {
                if (it.isPrivateVideo){
                    privateList.add(it)
                }else{
                    list.add(Uri.parse(it.uriString))
                }
            }
            // When every item is shared, nothing is removed locally on this branch; only the
            // request is emitted.
            if (privateList.isEmpty()){
                // Shared media needs a user-confirmed delete request
                val deletePendingIntent = MediaStore.createDeleteRequest(
                    source.mApplication.contentResolver,list
                )
                emit(deletePendingIntent)
            }else{
                privateList.forEach {
                    File(it.path).apply {
                        if (exists()){
                            delete()
                        }
                    }
                    File(it.thumbnailPath).apply {
                        if (exists()){
                            delete()
                        }
                    }
                    source.database.videoDao().deleteVideoById(it.id)
                }
                source.database.folderVideoDao().deleteFolderVideos(privateList)
                // Null is emitted only when every item was private, so there is nothing for the
                // user to confirm.
                if (list.isEmpty()){
                    emit(null)
                }else{
                    // Shared media needs a user-confirmed delete request
                    emit(MediaStore.createDeleteRequest(
                        source.mApplication.contentResolver,list
                    ))
                }
            }
        }else{
            val delList = arrayListOf<VideoItem>()
            videoList.forEach {
                if (it.isPrivateVideo){
                    File(it.path).apply {
                        if (exists()){
                            delete()
                        }
                    }
                    File(it.thumbnailPath).apply {
                        if (exists()){
                            delete()
                        }
                    }
                    delList.add(it)
                    source.database.videoDao().deleteVideoById(it.id)
                }else{
                    // delIndex is the number of rows the resolver removed. A result of 0 leaves
                    // that video's files, row and folder link in place.
                    val delIndex: Int = source.mApplication.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?",
                        arrayOf(it.id.toString())
                    )
                    if (delIndex > 0) {
                        delList.add(it)
                        File(it.path).apply {
                            if (exists()){
                                delete()
                            }
                        }
                        File(it.thumbnailPath).apply {
                            if (exists()){
                                delete()
                            }
                        }
                        source.database.videoDao().deleteVideoById(it.id)
                    }
                }
            }
            // delList holds the private items plus the shared ones the resolver actually deleted.
            source.database.folderVideoDao().deleteFolderVideos(delList)
            emit(null)
        }
    }catch (e: Exception){
        e.printStackTrace()
        emit(e)
    }
}
