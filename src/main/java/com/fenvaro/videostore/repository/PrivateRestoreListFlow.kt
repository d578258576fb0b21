/*
 * Adapts a Flow<Preferences> into a Flow<Set<String>> of restored private entries by passing a
 * PrivateRestoreListCollector as the upstream collector.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中从 DataStore 读取私密视频恢复列表的便捷 Flow
 */
@OptIn(InternalCoroutinesApi::class)
internal class PrivateRestoreListFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Set<String>> {
    /**
     * Each collection starts a new upstream collection and emits once per upstream Preferences
     * value, with no deduplication.
     */
    override suspend fun collect(
        collector: FlowCollector<Set<String>>,
    ) {
        upstream.collect(PrivateRestoreListCollector(collector))
    }
}
