/*
 * Writes lyric text as .lrc files into the shared Downloads folder and removes earlier copies
 * there, using MediaStore on Android R and above and plain java.io files with a media scanner
 * broadcast below it. On R and above, deleting queries Downloads by display name, and saving
 * inserts a new row and then writes bytes through the returned URI. On older versions both paths
 * touch the file directly and then rescan it so the media library matches the disk.
 * saveStringToDirectory does the actual file write for any directory, chooses the file name, and
 * reports the outcome to an optional callback on the main thread.
 */
package com.fenvaro.music.base.netease.lyric.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import result.LyricScriptResult
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

object FileUtils {
    //删除下载目录中的歌词(避免存在多个同名)
    @JvmStatic
    fun deleteLrcFile(context: Context, fileName: String) {
        // DISPLAY_NAME must match exactly, so a file saved as "song.lrc" is found only when
        // fileName includes the ".lrc" suffix; only the first matching row is deleted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME)
            val selection =
                MediaStore.Downloads.DISPLAY_NAME + "=?"
            val selectionArgs = arrayOf(
                fileName
            )
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(collection, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    // The row URI is the collection URI with the id appended, e.g. id 42 gives the
                    // collection path followed by "/42".
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Downloads._ID))
                    val uri = Uri.withAppendedPath(collection, "$id")
                    context.contentResolver.delete(uri, null, null)
                }
            } finally {
                // The cursor is closed even if the query or delete throws, but the exception still
                // reaches the caller.
                cursor?.close()
            }
        } else {
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val file = File(directory.absolutePath, fileName)
            if (file.exists()) {
                val path = file.absolutePath
                // The removed path is rescanned so the media store drops its entry for the deleted
                // file.
                file.delete()
                scanMediaFile(context, path)
            }
        }
    }

    //R及以上版本通过MediaStore存储歌词文件
    @JvmStatic
    fun saveLyricToDownloads(
        context: Context,
        bindId: Long,
        filename: String,
        content: String,
        scriptResult: LyricScriptResult
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val contentResolver = context.contentResolver

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "$filename.lrc")
                // SIZE is the UTF-8 byte count of the same bytes written below, so "歌词" counts as
                // 6, not 2.
                put(MediaStore.MediaColumns.SIZE, content.toByteArray().size.toLong())

                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            // insert returns null on failure, and then nothing is written and nothing is reported.
            val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let {
                try {
                    val outputStream = contentResolver.openOutputStream(it)
                    // use closes the stream after the write; exceptions are only printed, so the
                    // caller cannot see a failed save.
                    outputStream?.use { stream -> stream.write(content.toByteArray()) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // No callback is passed here, so the result is not reported; the returned path, which
            // is empty on failure, is what gets scanned.
            val path = saveStringToDirectory(
                context,
                bindId,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
                filename,
                content,
                scriptResult
            )
            scanMediaFile(context, path)
        }
    }

    /**
     * 存储歌词文件
     * @param saveDir 存储的文件路径,如：/mnt/external_sd/lrc
     */
    @JvmStatic
    fun saveStringToDirectory(
        context: Context,
        bindId: Long,
        saveDir: String,
        filename: String,
        content: String,
        scriptResult: LyricScriptResult,
        lyricScriptCallBack: NetEaseLyricScript.LyricScriptCallBack? = null
    ): String {
        val dir = File(saveDir)
        if (!dir.exists()) {
            // If the directory cannot be created, the FileOutputStream below throws and the
            // failure path runs.
            dir.mkdirs()
        }
        // The name comes from bindId only when saveDir equals the cache "lrc" path string exactly,
        // e.g. bindId 7 gives "7.lrc"; otherwise filename plus ".lrc" is used.
        val saveFile = if (saveDir == context.externalCacheDir.toString() + File.separator + "lrc") {
            File(saveDir, "$bindId.lrc")
        } else {
            File(saveDir, "$filename.lrc")
        }
        try {
            // false truncates any existing file instead of appending.
            val fos = FileOutputStream(saveFile, false)
            val writer = OutputStreamWriter(fos)
            writer.use { w -> w.write(content) }
            // The callback runs later on the main thread in a new scope, after this method has
            // returned; a null callback does nothing.
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack?.onScriptResult(scriptResult)
            }
            return saveFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack?.onScriptFail()
            }
        }
        // An empty string signals that writing failed.
        return ""
    }

    /**
     * 媒体库更新
     */
    @JvmStatic
    fun scanMediaFile(context: Context, path: String) {
        // Asks the media scanner to index the single file at path.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val fileUri = Uri.fromFile(File(path))
        intent.data = fileUri
        context.sendBroadcast(intent)
    }
}
