/*
 * Stores save-data JSON in DataStore preferences.
 */
package com.fenvaro.videoplayer

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

fun MutablePreferences.writeSaveData(json: String) {
    // Replaces any earlier value under this key.
    this[stringPreferencesKey(VideoPlayerActivity.saveDataKey())] = json
}
