/*
 * Runs camera work on a thread pool that starts with one thread and is later resized to the number
 * of cameras. If the pool has been shut down it is replaced with a new one. The swap and every
 * submission happen under `lock`, so a task is never handed to a pool that is being replaced.
 */
package app.core;

import app.camera.CameraSet;
import app.dispatch.UiTask;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CameraExecutor implements Executor {
    /**
     * Each new thread wraps its runnable in a UiTask, gets priority 7 and a numbered name, so the
     * first is "CameraX-core_camera_0" and the next "CameraX-core_camera_1".
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(0);

        @Override // java.util.concurrent.ThreadFactory
        public final Thread newThread(Runnable runnable) {
            Locale locale = Locale.US;
            Thread thread = new Thread(new UiTask(runnable, 2));
            thread.setPriority(7);
            thread.setName("CameraX-core_camera_" + this.threadCount.getAndIncrement());
            return thread;
        }
    };
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;

    public CameraExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), THREAD_FACTORY);
        threadPoolExecutor.setRejectedExecutionHandler(new RejectionHandler());
        this.executor = threadPoolExecutor;
    }

    public final void updateMaxThreads(CameraSet cameraSet) {
        cameraSet.getClass();
        ThreadPoolExecutor threadPoolExecutor;
        synchronized (this.lock) {
            // A shut-down pool rejects new work, so it is rebuilt with the same one-thread
            // settings before it is resized.
            if (this.executor.isShutdown()) {
                ThreadPoolExecutor threadPoolExecutor2 = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), THREAD_FACTORY);
                threadPoolExecutor2.setRejectedExecutionHandler(new RejectionHandler());
                this.executor = threadPoolExecutor2;
            }
            threadPoolExecutor = this.executor;
        }
        // There is always at least one thread: no cameras gives 1, and three cameras gives 3. The
        // resize acts on the pool captured under the lock.
        int max = Math.max(1, cameraSet.getCameras().size());
        threadPoolExecutor.setMaximumPoolSize(max);
        threadPoolExecutor.setCorePoolSize(max);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.getClass();
        synchronized (this.lock) {
            this.executor.execute(runnable);
        }
    }
}
