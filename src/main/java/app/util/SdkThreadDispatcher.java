package app.util;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 线程分发器。
 * <p>
 * 本类提供两种分发方式：
 * <strong>dispatch()</strong> — 交给双线程池执行，队列不设上限。
 * <strong>dispatchSafely()</strong> — 交给单线程池执行，队列达到 100 项时改在当前线程直接执行。
 * <p>
 * 已在 AppSdk 线程中调用时直接执行。
 */
public class SdkThreadDispatcher {
    @Nullable
    public static DualThreadDispatcher primaryDispatcher = new DualThreadDispatcher();

    @Nullable
    public static Dispatcher fallbackDispatcher = null;

    public static final SingleThreadDispatcher boundedDispatcher = new SingleThreadDispatcher();

    /**
     * 分发到 SDK 双线程池；已在 AppSdk 线程中时直接执行。
     * <p>
     * 设置过备用分发器后改由备用分发器处理，都没有时直接执行。
     */
    public static void dispatch(Runnable runnable) {
        // This is null only after setFallbackDispatcher. With no fallback either, the work runs
        // inline on the caller.
        if (primaryDispatcher == null) {
            if (fallbackDispatcher != null) {
                fallbackDispatcher.dispatch(runnable);
            } else {
                runnable.run();
            }
            return;
        }

        String threadName = Thread.currentThread().getName();
        // SdkThreadFactory names pool threads "AppSdk-NN", so a call from a pool thread runs
        // inline instead of queueing behind itself. DownloadManager's threads share this prefix
        // and also run inline.
        if (!threadName.startsWith("AppSdk")) {
            primaryDispatcher.dispatch(runnable);
            return;
        }

        runnable.run();
    }

    /**
     * 安全模式分发：入 SDK 单线程池，队列达到 100 项时在调用方线程直接执行。
     * <p>
     * 已在 AppSdk 线程中时直接执行。
     */
    public static void dispatchSafely(Runnable runnable) {
        if (Thread.currentThread().getName().startsWith("AppSdk")) {
            runnable.run();
        } else {
            boundedDispatcher.dispatch(runnable);
        }
    }

    /**
     * 设置备用分发器，并停用默认的双线程池分发。
     */
    public static void setFallbackDispatcher(@Nullable Dispatcher dispatcher) {
        // Nulling the primary is permanent, so passing null here makes dispatch run everything
        // inline.
        fallbackDispatcher = dispatcher;
        primaryDispatcher = null;
    }

    public static class DualThreadDispatcher implements Dispatcher {
        public static ThreadPoolExecutor threadPoolExecutor;
        public static final AtomicBoolean singleton = new AtomicBoolean(false);

        @Override
        public void dispatch(Runnable runnable) {
            synchronized (DualThreadDispatcher.class) {
                if (!singleton.getAndSet(true)) {
                    // The executor is static, so all instances share two fixed threads and one
                    // unbounded queue. The keep-alive has no effect because core equals max.
                    threadPoolExecutor = new ThreadPoolExecutor(
                            2, 2,
                            0L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            new SdkThreadFactory()
                    );
                }
            }

            threadPoolExecutor.execute(runnable);
        }
    }

    public static class SingleThreadDispatcher implements Dispatcher {
        public static ThreadPoolExecutor threadPoolExecutor;
        public static final AtomicBoolean singleton = new AtomicBoolean(false);

        @Override
        public void dispatch(Runnable runnable) {
            synchronized (SingleThreadDispatcher.class) {
                if (!singleton.getAndSet(true)) {
                    threadPoolExecutor = new ThreadPoolExecutor(
                            1, 1,
                            60L, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<>(),
                            new SdkThreadFactory()
                    );
                }
            }

            // The size check and execute are separate steps, so concurrent callers can push the
            // queue slightly past 100. Overflow work runs on the caller, ahead of the queued
            // tasks.
            int queueSize = threadPoolExecutor.getQueue().size();
            if (queueSize < 100) {
                threadPoolExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    public static class SdkThreadFactory implements ThreadFactory {
        public AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Each factory has its own counter, so the first thread is "AppSdk-01" and the
            // hundredth "AppSdk-100". Both pools start at 01.
            thread.setName(String.format(Locale.getDefault(), "AppSdk-%02d", threadCounter.getAndIncrement()));
            return thread;
        }
    }

    public interface Dispatcher {
        void dispatch(Runnable runnable);
    }
}
