/*
 * Deletes audio items from the shared MediaStore and from the app's own database, and reports
 * progress and the outcome to a listener on the main thread. deleteMusics switches to the IO
 * dispatcher and picks a path by API level. On Android 11 and later it asks the user to confirm a
 * system delete request and stores the follow-up work in the shared grantCallback, which the
 * caller must invoke once that request's result arrives. On older versions it deletes rows and
 * files directly. Both paths clean each id out of the database through removeMusicFromDatabase.
 */
package com.fenvaro.music.base.data.kit

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.fenvaro.music.base.data.utils.DataBaseApi

import java.io.File
import java.util.ArrayList

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import media.MediaStoreHelper

object MusicDeleteKit {
    /**
     * This is a single shared slot: starting a second request before the first is granted replaces
     * the first callback, so only the latest batch gets its cleanup and success report.
     */
    var grantCallback: GrantCallback? = null

    interface GrantCallback {
        fun onPermissionGranted()
    }

    interface DeleteMusicListener {
        fun onDeleteProgress(position: Int, total: Int, id: Long)
        fun onDeleteSuccess(ids: MutableList<Long>)
        fun onDeleteFailed()
    }

    /**
     * 删除多个音频
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun deleteMusicsWithRequest(context: Any, ids: MutableList<Long>, deleteMusicListener: DeleteMusicListener) {
        val uriList = ArrayList<Uri>()
        try {
            // If building a URI fails, the error is only logged and the request still goes out
            // with whatever URIs were built.
            try {
                for (songId in ids) {
                    val sUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId)
                    uriList.add(sUri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // When invoked, this removes every id in the original list from the database, then
            // reports progress for each id and success for the whole list.
            grantCallback = object : GrantCallback {
                override fun onPermissionGranted() {
                    GlobalScope.launch(Dispatchers.Main) {
                        val size = ids.size
                        for (i in 0 until size) {
                            removeMusicFromDatabase(context, ids[i])
                            deleteMusicListener.onDeleteProgress(i, ids.size, ids[i])
                        }
                        deleteMusicListener.onDeleteSuccess(ids)
                    }
                }
            }
            // If context is neither an Activity nor a Fragment, no request is launched and the
            // listener hears nothing, though the callback is still stored.
            if (context is Activity) {
                val pi =
                    MediaStore.createDeleteRequest(context.contentResolver, uriList)
                // Request code 1026 identifies this result in the host's onActivityResult.
                context.startIntentSenderForResult(pi.intentSender, 1026, null, 0, 0, 0)
            } else if (context is Fragment) {
                // If the fragment is detached, activity is null, so no request is made and no
                // callback fires.
                val pi = context.activity?.let { MediaStore.createDeleteRequest(it.contentResolver, uriList) }
                if (pi != null) {
                    context.startIntentSenderForResult(
                        pi.intentSender, 1026, null,
                        0, 0, 0,
                        null
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.Main) {
                deleteMusicListener.onDeleteFailed()
            }
        }
    }

    /**
     * 删除多个音频
     */
    private fun deleteDownloadMusic(context: Any, ids: MutableList<Long>, deleteMusicListener: DeleteMusicListener) {
        var success = false
        // For any other context type this is null, so the method does nothing and the listener is
        // never called.
        val appContext = when (context) {
            is Activity -> {
                context.applicationContext
            }
            is Fragment -> {
                context.c2()
            }
            else -> null
        }
        appContext?.apply {
            val files: MutableList<Pair<Long, String>> = MediaStoreHelper.getIdAndPathList(this, ids.toLongArray())
            try {
                if (files.isNotEmpty()) {
                    val size = files.size
                    for (i in 0 until size) {
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            files[i].first
                        )
                        // The file is deleted, the database is cleaned and progress is reported
                        // only when the resolver removed at least one row. For example, with three
                        // pairs where the second delete returns 0, progress is reported for
                        // positions 0 and 2 only.
                        val delete = contentResolver.delete(uri, null, null)
                        if (delete > 0) {
                            val file = File(files[i].second)
                            if (file.exists()) {
                                file.delete()
                            }
                            removeMusicFromDatabase(context, files[i].first)
                            GlobalScope.launch(Dispatchers.Main) {
                                deleteMusicListener.onDeleteProgress(i, files.size, files[i].first)
                            }
                        }
                    }
                    // This is reached whenever the loop finishes without throwing, even if no row
                    // was removed. An empty list leaves it false, which leads to onDeleteFailed.
                    success = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            GlobalScope.launch(Dispatchers.Main) {
                if (success) {
                    // Passes the ids that were requested, not just those actually deleted.
                    deleteMusicListener.onDeleteSuccess(ids)
                } else {
                    deleteMusicListener.onDeleteFailed()
                }
            }
        }
    }

    /**
     * 删除音频
     */
    private fun removeMusicFromDatabase(context: Any, id: Long) {
        val appContext = when (context) {
            is Activity -> {
                context.applicationContext
            }
            is Fragment -> {
                // Unlike the other path, this uses the activity itself. A detached fragment yields
                // null, so nothing is removed.
                context.activity
            }
            else -> null
        }
        appContext?.apply {
            // The play-queue entry is removed only on Android 10 and later, but the audio row is
            // removed on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DataBaseApi.deletePlayQueueInfo(this, id)
            }
            val ids: MutableList<Long> = ArrayList()
            ids.add(id)
            DataBaseApi.deleteAudio(this, ids.toLongArray())
        }
    }

    fun deleteMusics(context: Any, ids: MutableList<Long>, deleteMusicListener: DeleteMusicListener) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteMusicsWithRequest(context, ids, deleteMusicListener)
                } else {
                    deleteDownloadMusic(context, ids, deleteMusicListener)
                }
            }
        }
    }
}
