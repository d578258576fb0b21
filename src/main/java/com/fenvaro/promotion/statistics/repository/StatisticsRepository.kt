/*
 * A process-wide singleton that records named statistics events into a database off the calling
 * thread. trackEvent hands each name to a fixed pool. A worker reads the stored uuid list and
 * inserts the event, tagged with the first uuid if there is one.
 */
package com.fenvaro.promotion.statistics.repository

import android.content.Context
import android.text.TextUtils
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import event.StatisticsEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 统计仓库
 */
class StatisticsRepository private constructor(private val appContext: Context) {

    /**
     * Opened on first use by a worker thread; the default lazy mode is synchronized, so concurrent
     * saves share one instance.
     */
    private val database: StatisticsDatabase by lazy {
        StatisticsDatabase.getInstance(appContext)
    }

    /**
     * 线程池
     */
    private val executor = ExecutorHolder()

    /**
     * 线程池
     */
    private class ExecutorHolder {
        // Up to three saves can run at once, so events may be inserted in a different order than
        // trackEvent was called.
        val executor: ExecutorService = Executors.newFixedThreadPool(3)
    }

    /**
     * 记录埋点
     */
    fun trackEvent(eventName: String) {
        executor.executor.execute {
            saveEvent(eventName)
        }
    }

    /**
     * 保存事件
     */
    private fun saveEvent(eventName: String) {
        val uuidList = database.statisticsDao().getUuidList()
        val uuid = if (uuidList.isEmpty()) {
            ""
        } else {
            uuidList[0].uuid
        }
        val event = StatisticsEvent(eventName = eventName)
        // When no uuid is stored, the event keeps whatever uuid StatisticsEvent assigns by
        // default.
        if (!TextUtils.isEmpty(uuid)) {
            event.uuid = uuid
        }
        database.statisticsDao().insert(event)
    }

    companion object {

        @Volatile
        private var instance: StatisticsRepository? = null

        @JvmStatic
        fun getInstance(context: Context): StatisticsRepository =
            instance ?: synchronized(this) {
                instance ?: run {
                    val repository = StatisticsRepository(context.applicationContext)
                    instance = repository
                    repository
                }
            }
    }

}
