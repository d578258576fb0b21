/*
 * Groups the executors used for background work and for delivery on the main thread. The public
 * constructor uses a single-thread IO executor, so IO tasks run one at a time in submission order.
 * It also creates two fixed pools of three threads each, and a main-thread executor that posts
 * tasks to the main Looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import java.util.concurrent.Executor;

public class MediaExecutors {
    private final Executor ioExecutor;
    private final Executor networkExecutor;
    private final Executor computeExecutor;
    private final Executor mainThreadExecutor;
    
    public MediaExecutors() {
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }
    
    public Executor getIoExecutor() {
        return ioExecutor;
    }
    
    public Executor getComputeExecutor() {
        return computeExecutor;
    }
    
    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());
        
        @Override
        public void execute(Runnable command) {
            // post queues the runnable, so it runs later on the main thread even when execute is
            // called from that thread.
            handler.post(command);
        }
    }
    
    private MediaExecutors(Executor diskIO, Executor networkIO, Executor computeIO, Executor mainThread) {
        this.ioExecutor = diskIO;
        this.networkExecutor = networkIO;
        this.computeExecutor = computeIO;
        this.mainThreadExecutor = mainThread;
    }
}
