/*
 * Removes the given videos from the shared MediaStore library and records them as encrypted in the
 * app's own video table. On Android 11 and later it emits only a delete-request PendingIntent and
 * changes nothing itself. On older versions it deletes each row by id, removes the file, updates
 * the item's fields and inserts or updates it through the DAO. The emitted Any? value is a
 * PendingIntent, null for at least one success, DeleteFailedException when none succeeded, or the
 * caught exception.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveDataScope
import com.fenvaro.videostore.widget.exception.DeleteFailedException
import model.VideoItem
import java.io.File

internal suspend fun LiveDataScope<Any?>.encryptedDeleteVideo(
    videos: List<VideoItem>,
    videoDataSource: VideoDataSource,
    privatePath: String?
){

    try {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // From Android 11 the user has to confirm the deletion, so hand the request back to the caller
            val uriList = ArrayList<Uri>().apply {
                videos.forEach {
                    add(Uri.parse(it.uriString))
                }
            }
            val pendingIntent = MediaStore.createDeleteRequest(videoDataSource.application.contentResolver, uriList)
            emit(pendingIntent)
        }else {
            val successList = ArrayList<VideoItem>()
            videos.forEach {

                val count = videoDataSource.application.contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?",
                    arrayOf(it.id.toString())
                )
                // A count of zero means no MediaStore row matched this id; such items are skipped
                // and never stored or marked encrypted.
                if(count > 0){
                    val file = File(it.uriString)
                    if(file.exists()){
                        file.delete()
                    }
                    successList.add(it)
                    // The item is changed in place, so the caller's list objects also show the
                    // encrypted state. originalUri keeps the old location before the record is
                    // saved.
                    it.isEncrypted = true
                    it.displayName = it.name
                    it.originalUri = it.uriString
                    it.encryptedPath = privatePath
                    it.privatePath = privatePath
                    // Insert the record if it is not stored yet, otherwise update it
                    with(videoDataSource.database.videoDao()){
                        if(queryVideoById(it.id) == null){
                            insertVideo(it)
                        }else{
                            updateVideo(it)
                        }
                    }
                }
            }
            // Example: with three videos of which one row is deleted, null is emitted and the two
            // failures are not reported; with none deleted the exception is emitted.
            if(successList.isEmpty()){
                emit(DeleteFailedException())
            }else{
                emit(null)
            }
        }
    }catch (e: Exception){
        e.printStackTrace()
        emit(e)
    }
}
