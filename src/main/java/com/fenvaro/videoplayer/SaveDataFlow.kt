/*
 * Turns each preferences snapshot into the saved JSON string.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.readSaveData() = map {
        // A missing key yields an empty string, never null.
        it[stringPreferencesKey(VideoPlayerActivity.saveDataKey())] ?: ""
}
