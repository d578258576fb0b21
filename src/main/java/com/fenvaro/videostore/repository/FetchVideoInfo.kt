/*
 * Fills in missing duration, width and height for one video, where zero counts as unknown, and
 * makes a WebP thumbnail when no thumbnail file exists. A single MediaMetadataRetriever is shared
 * through a local variable. It is created only when first needed and released after use or on
 * error. The DAO's updateVideoInfo is called only if some field was actually filled in.
 */
package com.fenvaro.videostore.repository

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import model.VideoItem
import java.io.File
import java.io.FileOutputStream

internal suspend fun CoroutineScope.fetchVideoInfo(
    video: VideoItem,
    videoDataSource: VideoDataSource
){
    // Set when first needed and cleared after release, so later steps can tell whether a retriever
    // is already open.
    var mediaMetadataRetriever: MediaMetadataRetriever? = null
    try {
        var needSave = false
        if(video.duration == 0L){
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(videoDataSource.application, Uri.parse(video.uriString))
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                video.duration = it.toLong()
                needSave = true
            }
        }
        // Creates the retriever lazily, only when some information is still missing
        fun getMediaMetadataRetriever(): MediaMetadataRetriever{
            // Returns the open retriever if there is one; otherwise it opens one on the video's
            // uri and stores it for the later steps.
            return mediaMetadataRetriever?.run {
                mediaMetadataRetriever
            }?: MediaMetadataRetriever().run {
                setDataSource(videoDataSource.application, Uri.parse(video.uriString))
                mediaMetadataRetriever = this
                this
            }
        }
        if(video.width == 0){
            getMediaMetadataRetriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let {
                video.width = it.toInt()
                needSave = true
            }
        }
        if(video.height == 0){
            getMediaMetadataRetriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let {
                video.height = it.toInt()
                needSave = true
            }
        }

        val dir = File(videoDataSource.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail")
        if (!dir.exists()) {
            dir.mkdir()
        }
        // An empty or null thumbnail gets a new file named by the current time in milliseconds. A
        // stored path whose file has vanished is regenerated at the same path.
        val file = if(TextUtils.isEmpty(video.thumbnail)){
            File(dir, System.currentTimeMillis().toString())
        }else{
            File(video.thumbnail!!)
        }
        if(!file.exists()){
            getMediaMetadataRetriever().run {
                // Landscape or square videos target 720x480, portrait ones 480x720. For example,
                // 1920x1080 gives 720x480. If both sizes are still 0, isLong is true.
                val isLong = video.width >= video.height
                val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // A negative time lets the retriever choose a representative frame, scaled
                    // here to fit the target size.
                    getScaledFrameAtTime(
                        -1,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        if (isLong) 720 else 480,
                        if (isLong) 480 else 720
                    )

                } else {
                    // Before Android 8.1 the full frame is taken and then scaled and cropped to
                    // the target size. A null frame leaves bitmap null.
                    getFrameAtTime(
                        -1,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )?.run {
                        ThumbnailUtils.extractThumbnail(
                            this,
                            if (isLong) 720 else 480,
                            if (isLong) 480 else 720
                        )
                    }
                }
                bitmap?.run {
                    val fos = FileOutputStream(file)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, fos)
                    } else {
                        compress(Bitmap.CompressFormat.WEBP, 75, fos)
                    }
                    fos.flush()
                    fos.close()

                    // The path is recorded only after the bitmap was written. With no bitmap, the
                    // field and needSave are left as they were.
                    video.thumbnail = file.path
                    needSave = true
                }
            }
        }

        // The retriever is released before the database write, so it is not held open during that
        // call.
        mediaMetadataRetriever?.release()
        mediaMetadataRetriever = null

        if(needSave){
            with(videoDataSource.database.videoDao()){
                updateVideoInfo(
                    video.id,
                    video.duration,
                    video.width,
                    video.height,
                    video.thumbnail
                )
            }
        }
    }catch (e: Exception){
        // Parse errors from toLong or toInt and I/O errors end up here. Fields already changed on
        // the video object are kept, but nothing is written to the database.
        e.printStackTrace()
        mediaMetadataRetriever?.release()
        mediaMetadataRetriever = null
    }

}
