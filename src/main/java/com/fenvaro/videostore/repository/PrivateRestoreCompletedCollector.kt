package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each DataStore Preferences snapshot into the private videos' restore-completed flag.
 */
internal class PrivateRestoreCompletedCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The key PrivateRestoreCompletedEditor writes; an absent key reads as false.
        collector.emit((value as Preferences)[booleanPreferencesKey("private_restore_completed")] ?: false)
    }
}
