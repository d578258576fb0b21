/*
 * Writes the shared all-restored flag into DataStore preferences under the
 * private_restore_completed key, as the transform for a DataStore edit.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref

/**
 * 将私密视频是否全部恢复完成写入 DataStore
 */
internal class PrivateRestoreCompletedEditor(
    private val allRestored: Ref.BooleanRef,
) {
    /**
     * Reads allRestored.element when the edit runs, not when the editor is built, so later changes
     * to the shared Ref are what get stored; any previous value is overwritten.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[booleanPreferencesKey("private_restore_completed")] = allRestored.element
    }
}
