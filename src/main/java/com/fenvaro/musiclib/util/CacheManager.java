package com.fenvaro.musiclib.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the lyric loads, taking the tasks in order.
 */
public class CacheManager {

    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getInstance() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    public static ThreadPoolExecutor getExecutor() {
        return getInstance();
    }

    /**
     * Drops the tasks that have not started yet.
     */
    public static synchronized void clear() {
        if (executor != null) {
            executor.getQueue().clear();
        }
    }
}
