/*
 * Maps each Preferences value to the string set stored under private_restore_list and forwards it
 * downstream, so PrivateRestoreListFlow yields plain sets.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中将 DataStore 的 Preferences 转换为私密视频恢复列表的数据转化类
 */
internal class PrivateRestoreListCollector<T>(
    private val collector: FlowCollector<Set<String>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unchecked here, so a value that is not Preferences throws ClassCastException.
        val preferences = value as Preferences
        // A missing key emits an empty set rather than null, so downstream never has to handle
        // absence.
        collector.emit(
            preferences[stringSetPreferencesKey("private_restore_list")] ?: emptySet<String>()
        )
    }
}
