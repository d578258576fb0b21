/*
 * Exposes DataStore preferences as a Flow<Boolean> for the private-restore-completed state. It
 * does this by routing each upstream Preferences value through a PrivateRestoreCompletedCollector
 * that wraps the downstream collector.
 */
package com.fenvaro.videostore.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 [VideoDataSource] 中将 DataStore 的 Preferences 转换为私密视频恢复状态 (Boolean) 的便捷 Flow
 */
@OptIn(InternalCoroutinesApi::class)
internal class PrivateRestoreCompletedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each call subscribes to upstream again; nothing is cached between collections, so two
     * collectors trigger two upstream collections.
     */
    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        upstream.collect(PrivateRestoreCompletedCollector<Preferences>(collector))
    }
}
