/*
 * Maps each Preferences value to the string set under the key named by the shared Ref, defaulting
 * to an empty set, for VideoRestoreListFlow.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中将 DataStore 的 Preferences 转换为视频恢复列表的数据转化类，键名由 [key] 指定
 */
internal class VideoRestoreListCollector<T>(
    private val collector: FlowCollector<Set<String>>,
    private val key: Ref.ObjectRef<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This is an unchecked cast, so anything other than Preferences throws ClassCastException.
        val preferences = value as Preferences
        // The key is read per emission: if key.element changes between two upstream values, the
        // second emission reads the new key. An absent key yields an empty set.
        collector.emit(
            preferences[stringSetPreferencesKey(key.element)] ?: emptySet<String>()
        )
    }
}
