/*
 * Adapts a Flow<Preferences> into a Flow<Set<String>> restore list whose key is held in a shared
 * Ref. It wraps the downstream collector in a VideoRestoreListCollector on each collection.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中从 DataStore 读取视频恢复列表的便捷 Flow
 */
@OptIn(InternalCoroutinesApi::class)
internal class VideoRestoreListFlow(
    private val upstream: Flow<Preferences>,
    private val key: Ref.ObjectRef<String>,
) : Flow<Set<String>> {
    /**
     * Forwards the Ref itself, so the key string is resolved at each emission; each collect starts
     * its own upstream collection.
     */
    override suspend fun collect(
        collector: FlowCollector<Set<String>>,
    ) {
        upstream.collect(
            VideoRestoreListCollector(collector, key)
        )
    }
}
