/*
 * Provides the edit transform that stores the given restore set under private_restore_list.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * 将已恢复的私密视频列表写入 DataStore
 */
internal class PrivateRestoreSetEditor(
    private val restoreSet: HashSet<String>,
) {
    /**
     * Overwrites the key wholesale, so entries missing from restoreSet are dropped from storage.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[stringSetPreferencesKey("private_restore_list")] = restoreSet
    }
}
