/*
 * Maps each Preferences value to the Boolean stored under the key named by the shared Ref and
 * forwards it downstream. VideoRestoreCompletedFlow uses it for every upstream value.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中将 DataStore 的 Preferences 转换为视频恢复完成状态的数据转化类，键名由 [key] 指定
 */
internal class VideoRestoreCompletedCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val key: Ref.ObjectRef<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This is an unchecked cast, so a value that is not Preferences throws ClassCastException.
        val preferences = value as Preferences
        // key.element is read on every emission, so changing the Ref changes which flag later
        // values come from; an absent key emits false.
        collector.emit(
            preferences[booleanPreferencesKey(key.element)]
                ?: false
        )
    }
}
