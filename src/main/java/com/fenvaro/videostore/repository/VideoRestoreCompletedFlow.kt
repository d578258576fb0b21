/*
 * Turns a Flow<Preferences> into a Flow<Boolean> for a restore-completed flag whose key name lives
 * in a shared Ref. The lookup for each value is delegated to VideoRestoreCompletedCollector.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中从 DataStore 读取视频恢复完成状态的便捷 Flow
 */
@OptIn(InternalCoroutinesApi::class)
internal class VideoRestoreCompletedFlow(
    private val upstream: Flow<Preferences>,
    private val key: Ref.ObjectRef<String>,
) : Flow<Boolean> {
    /**
     * Passes the Ref itself rather than its current string, so the key is resolved at each
     * emission instead of once at collect time.
     */
    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        upstream.collect(
            VideoRestoreCompletedCollector(collector, key)
        )
    }
}
