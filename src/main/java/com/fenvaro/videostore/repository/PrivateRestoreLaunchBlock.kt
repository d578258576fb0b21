/*
 * Records one restored private entry and re-inserts its video. The entry's value joins the shared
 * restore set, and the whole set is persisted under private_restore_list. Only then is the video
 * inserted, from uri or, if uri is null, from path.
 */
package com.fenvaro.videostore.repository

import android.net.Uri
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.CoroutineScope

/**
 * 记录已恢复的条目并重新插入对应的视频
 */
internal class PrivateRestoreLaunchBlock(
    private val restoreSet: HashSet<String>,
    private val entry: Map.Entry<String, String>,
    private val videoDataSource: VideoDataSource,
    private val uri: Uri?,
    private val path: String,
) {
    /**
     * The DataStore edit completes before any insert starts, so the entry stays recorded even if
     * the insertion later fails.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        restoreSet.add(entry.value)
        videoDataSource.application.dataStore.edit {
            // Stores the entire set rather than only the new value, so restoreSet must already
            // hold earlier entries; adding a value already present leaves the set unchanged.
            it[stringSetPreferencesKey("private_restore_list")] = restoreSet
        }
        // uri takes precedence, and path is only parsed when uri is null; if path is also empty,
        // nothing is inserted, though the entry is still recorded.
        if (uri == null) {
            if (!TextUtils.isEmpty(path)) {
                videoDataSource.insertVideoFromUri(Uri.parse(path))
            }
        } else {
            videoDataSource.insertVideoFromUri(uri)
        }

    }
}
