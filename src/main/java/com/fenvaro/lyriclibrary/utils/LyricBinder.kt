/*
 * Binds one song at a time to its parsed lyrics and tells listeners by broadcast when loading
 * starts and when the result changes. A bind first looks for a cached file named by song id in the
 * given directory, then for a matching .lrc file in the device media store, and finally asks
 * NetEaseLyricScript to fetch the text. The parsed lines are kept in shared state (current id,
 * line list, script result) on a single instance, which the companion's static methods read and
 * reset.
 */
package com.fenvaro.lyriclibrary.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.provider.MediaStore
import android.os.Environment
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import model.LyricLine
import script.LyricScriptResult
import java.io.File
import kotlin.coroutines.CoroutineContext

class LyricBinder {
    /**
     * Static entry points for callers; each one delegates to the single shared instance.
     */
    companion object LyricBinderHolder {
        private var instance: LyricBinder? = null

        /**
         * Creates the shared instance on a call that finds none, and otherwise returns the one
         * already made.
         */
        private fun obtainInstance(): LyricBinder {
            if (instance == null) {
                synchronized(LyricBinder::class.java) {
                    instance = LyricBinder()
                }
            }
            return instance!!
        }

        @JvmStatic
        fun loadingAction(context: Context): String {
            // For a package "com.example" this yields "com.example.LOADING_LYRIC"; it is sent
            // before each new load starts.
            return "${context.packageName}.LOADING_LYRIC"
        }

        @JvmStatic
        fun updateAction(context: Context): String {
            return "${context.packageName}.UPDATE_LYRIC"
        }

        /**
         * Records in the private "LyricBinder" preferences that a song got lyrics, for example key
         * "bind_lyric_42" set to true.
         */
        fun markBound(context: Context, songId: Long) {
            context.getSharedPreferences("LyricBinder", Context.MODE_PRIVATE).edit()
                .putBoolean("bind_lyric_${songId}", true).apply()
        }

        @JvmStatic
        fun bindLyric(
            context: Context,
            songId: Long,
            title: String,
            artist: String,
            dir: String,
            refresh: Boolean,
            writeExternal: Boolean,
            callback: ((Int) -> Unit)?
        ) {
            obtainInstance().bindLyricInternal(
                context,
                songId,
                title,
                artist,
                dir,
                refresh,
                writeExternal,
                callback
            )
        }

        @JvmStatic
        fun clearLyric(context: Context) {
            obtainInstance().clearLyricInternal(context)
        }

        @JvmStatic
        fun deleteLyricFile(
            context: Context,
            songId: Long,
            dir: String
        ) {
            obtainInstance().deleteLyricFileInternal(context, songId, dir)
        }

        /**
         * Returns the instance's own list, not a copy, so a later clear also empties any list a
         * caller still holds.
         */
        @JvmStatic
        val lyricList: MutableList<LyricLine>?
            get() = obtainInstance().lyricList

        @JvmStatic
        fun currentLyric(time: Long): String {
            return obtainInstance().lyricAt(time)
        }
    }

    /**
     * -1 means no song is bound, so the next bind for any id reloads.
     */
    private var currentId: Long = -1L
    private var lyricList: MutableList<LyricLine>? = null
    private var lyricResult: LyricScriptResult? = null
    private val scope: CoroutineScope = LyricScope()
    private var loadJob: Job? = null

    private fun bindLyricInternal(
        context: Context,
        id: Long,
        title: String,
        artist: String,
        dir: String,
        refresh: Boolean,
        writeToExternal: Boolean,
        callback: ((Int) -> Unit)?
    ) {
        // A repeat bind for the same id without refresh does nothing: it sends no broadcast and
        // never invokes the callback.
        if (currentId != id || refresh) {
            currentId = id
            // Dropping the old lines first means lyricAt finds no lines while the new load runs.
            lyricList = null
            val loadingIntent = Intent(loadingAction(context))
            context.sendBroadcast(loadingIntent)
            loadJob?.apply {
                if (!isCancelled) {
                    cancel()
                }
            }
            loadJob = scope.launch(Dispatchers.IO) {
                // With dir "/data/lyrics" and id 42 this gives "/data/lyrics/42.lrc", which serves
                // as the cache for every source.
                val savePath = dir + File.separator + id + ".lrc"
                val file = File(savePath)
                // A cached file reports code 0 and skips markBound.
                if (file.exists()) {
                    lyricList = LyricParser.parse(savePath)
                    lyricResult = null
                    val intent = Intent(updateAction(context))
                    context.sendBroadcast(intent)
                    callback?.invoke(0)
                    return@launch
                }
                //search in sd card
                val localLyric = findLyricPath(context, title, artist)
                if (!localLyric.isNullOrEmpty()) {
                    val sourceFile = File(localLyric)
                    // Copying into the save path lets the next bind for this id take the cached
                    // branch; this source reports code 1.
                    sourceFile.copyTo(file, overwrite = true)
                    lyricList = LyricParser.parse(savePath)
                    lyricResult = null
                    val intent = Intent(updateAction(context))
                    context.sendBroadcast(intent)
                    callback?.invoke(1)
                    markBound(context, id)
                } else {
                    // If the media store has no match, the script runs and its callback may arrive
                    // after this coroutine has finished.
                    NetEaseLyricScript.getLyricSimple(context, title, artist, object :
                        NetEaseLyricScript.LyricScriptCallback {
                        override fun onScriptResult(scriptResult: LyricScriptResult) {
                            // Drops a result for a song that is no longer current, so a slow fetch
                            // cannot replace newer lyrics.
                            if (currentId != id) return
                            // The text is written first and then parsed back from the same file,
                            // so fetched lyrics become the cache for this id.
                            LyricFileWriter.write(savePath, scriptResult.lyricText)
                            lyricList = LyricParser.parse(savePath)
                            lyricResult = scriptResult
                            val intent = Intent(updateAction(context))
                            context.sendBroadcast(intent)
                            callback?.invoke(2)
                            // Optionally also saves a copy named by title into the public Download
                            // folder and has the media scanner index it.
                            if (writeToExternal) {
                                val downloadDir = Environment.getExternalStorageDirectory().path +
                                        File.separator + "Download"
                                val path = downloadDir + File.separator + title + ".lrc"
                                // With a title such as "../x", the resolved path leaves Download,
                                // so no external copy is written.
                                if (isInsideDir(File(downloadDir), File(path))) {
                                    LyricFileWriter.write(path, scriptResult.lyricText)
                                    MediaScannerConnection.scanFile(
                                        context.applicationContext, arrayOf(path), null
                                    ) { _, _ -> }
                                }
                            }
                            markBound(context, id)
                        }

                        // On failure nothing is written, so the next bind for this id tries all
                        // sources again; code -2.
                        override fun onScriptFail() {
                            if (currentId != id) return
                            lyricList = null
                            lyricResult = null
                            val intent = Intent(updateAction(context))
                            context.sendBroadcast(intent)
                            callback?.invoke(-2)
                        }
                    })
                }
            }
        }
    }

    /**
     * Resetting currentId makes the next bind reload even for the same song.
     */
    private fun clearLyricInternal(context: Context) {
        currentId = -1
        lyricList?.clear()
        lyricList = null
        lyricResult = null
        val intent = Intent(updateAction(context))
        context.sendBroadcast(intent)
    }

    private fun deleteLyricFileInternal(
        context: Context,
        songId: Long,
        dirPath: String
    ) {
        // Deletes the cached file for this id and then clears the lines and notifies listeners, so
        // the next bind fetches again.
        val savePath = dirPath + File.separator + songId + ".lrc"
        val file = File(savePath)
        if (file.exists()) {
            file.delete()
        }
        clearLyricInternal(context)
    }

    /**
     * Returns the file path of the first media-store row whose display name matches, or null when
     * nothing matches or the query throws.
     */
    private fun findLyricPath(context: Context, title: String, singer: String): String? {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
            //title
            var selections = "${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ?"
            //title-singer
            selections += " OR ${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ?"
            //singer-title
            selections += " OR ${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ?"
            // For title "Song" and singer "Ann" the patterns are "Song.lrc", "%Song%Ann%.lrc" and
            // "%Ann%Song%.lrc". No sort order is given, so any matching row may come first.
            val selectionArgs = arrayOf("$title.lrc", "%$title%$singer%.lrc", "%$singer%$title%.lrc")
            cursor = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selections,
                selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                return cursor.getString(index)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }


    /**
     * Picks the line for a playback time from the current list, which may be null while loading or
     * after a clear.
     */
    private fun lyricAt(time: Long): String {
        return LyricParser.getCurrentLyric(lyricList, time)
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved first. The trailing
     * separator stops a sibling such as "Download2" from matching. Any I/O error counts as
     * outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val base = dir.canonicalPath + File.separator
            file.canonicalPath.startsWith(base)
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Background scope for loads: it runs on Dispatchers.Default with a SupervisorJob, and each
     * launch above switches to Dispatchers.IO.
     */
    private class LyricScope : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = SupervisorJob() + Dispatchers.Default
    }
}
