package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.core.CoreSdk;
import kotlin.text.StringsKt;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件下载管理器，支持多任务下载/暂停/缓存策略。
 * <p>
 * 该类专注于文件下载功能，不包含任何 UI 相关逻辑。
 * <p>
 * 相同URL不会重复下载：
 * <ul>
 *   <li>队列去重：相同URL的任务只保留最新的</li>
 *   <li>状态检查：已存在的缓存直接返回成功回调</li>
 *   <li>监听转发：结果同时转发给外部注册的 {@link DownloadListener}</li>
 * </ul>
 */
public class DownloadManager {

    // ============ 配置 ============

    /**
     * 文件下载回调状态定义。
     * <p>
     * 定义空闲、进度、成功、失败四种状态。
     *
     * @see DownloadCallback
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {
        /** 空闲状态。 */
        int STATUS_IDLE = 0;
        /** 进度回调。 */
        int STATUS_PROGRESS = 1;
        /** 下载成功。 */
        int STATUS_SUCCESS = 2;
        /** 下载失败。 */
        int STATUS_FAILED = -1;

    }


    /**
     * This stack is shared by every instance and is LIFO, so the most recent request starts first.
     */
    public static final Stack<DownloadTask> pendingTasks = new Stack<>();
    /**
     * The cached pool adds threads on demand, so concurrency is limited only by the activeUrls
     * check in startNextTask.
     */
    public static final ExecutorService downloadExecutor = Executors.newCachedThreadPool(new DownloadThreadFactory());
    /**
     * This stays empty until initDownloadDir runs, so cache paths built before then are relative.
     */
    public static String downloadDir = "";
    /** 全局活跃下载URL队列，用于跨实例去重。 */
    public static final List<String> activeUrls = Collections.synchronizedList(new ArrayList<>());
    /**
     * This is compared against the global activeUrls count, so it limits downloads from all
     * instances, not just this one.
     */
    public int maxConcurrent = 3;

    // ============ 实例 ============

    /** 转发监听器，将结果转发给外部注册的监听器。 */
    public final DownloadListener forwarder = new ListenerForwarder();
    /** 外部注册的监听器引用（null 表示未注册）。 */
    @Nullable
    public final DownloadListener listener;
    /** 暂停标志位，控制下载流程是否暂停。 */
    public boolean paused = false;
    /** 缓存清理过滤器（判断缓存文件是否需要删除）。 */
    public CacheEvictionFilter cacheFilter;
    /**
     * 单个下载任务的回调。
     * <p>
     * 每个下载任务创建时可独立注册。
     */
    public static abstract class DownloadCallback {
        /**
         * 下载结果回调。
         *
         * @param request 下载请求
         * @param result  下载结果
         */
        @WorkerThread
        public abstract void onResult(@NonNull DownloadRequest request, @NonNull DownloadResult result);
    }

    /**
     * 下载监听器，接收所有下载任务的通知。
     */
    public interface DownloadListener {
        /**
         * 下载进度回调。
         *
         * @param request 下载请求
         * @param percent 下载进度
         */
        @WorkerThread
        void onProgress(@NonNull DownloadRequest request, float percent);

        /**
         * 下载结果回调。
         *
         * @param request 下载请求
         * @param result  下载结果
         */
        @WorkerThread
        void onResult(@NonNull DownloadRequest request, @NonNull DownloadResult result);
    }

    /**
     * 下载任务封装类，包含URL、文件路径和回调。
     *
     * @see DownloadTask#DownloadTask(String, String, DownloadCallback)
     */
    public static class DownloadTask {
        /** URL地址 */
        public String url;
        /** 文件路径 */
        public String filePath;
        /** 回调接口 */
        @Nullable
        public DownloadCallback callback;
        /** 发起该任务的管理器实例 */
        @Nullable
        public DownloadManager owner;

        /**
         * 构造函数，创建下载任务。
         *
         * @param url      URL地址
         * @param filePath 文件路径
         * @param callback 回调接口
         */
        public DownloadTask(String url, String filePath, @Nullable DownloadCallback callback) {
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
        }
    }

    /**
     * 下载请求封装类。
     * <p>
     * 封装URL和文件路径。
     */
    public static class DownloadRequest {
        /** URL地址 */
        public String url;
        /** 保存路径 */
        public String path;
    }

    /**
     * 下载结果封装类。
     * <p>
     * 封装状态、进度、错误等信息。
     */
    public static class DownloadResult {
        /** 下载状态 */
        public int status = DownloadStatus.STATUS_IDLE;
        /** 下载进度 */
        public float progress = 0f;
        /** 错误信息 */
        @Nullable
        public DownloadError error;

        /**
         * 构造函数，创建下载结果，指定状态。
         *
         * @param status 下载状态
         */
        public DownloadResult(int status) {
            this.status = status;
        }

        /**
         * 构造函数，创建进度结果。
         *
         * @param status   下载状态
         * @param progress 下载进度
         */
        public DownloadResult(int status, float progress) {
            this.status = status;
            this.progress = progress;
        }

        /**
         * 构造函数，创建错误结果。
         *
         * @param status 下载状态
         * @param error  错误信息
         */
        public DownloadResult(int status, @Nullable DownloadError error) {
            this.status = status;
            this.error = error;
        }
    }

    /** 错误信息封装类。 */
    public static class DownloadError {
        /** 错误消息 */
        @Nullable
        public String message;
        /** 异常对象 */
        @Nullable
        public Exception exception;

        /**
         * 构造函数，创建错误信息。
         *
         * @param message 错误消息
         */
        public DownloadError(@Nullable String message) {
            this.message = message;
        }

        /**
         * 构造函数，创建错误信息（带异常）。
         *
         * @param message 错误消息
         * @param error   异常对象
         */
        public DownloadError(@Nullable String message, @Nullable Exception error) {
            this.message = message;
            this.exception = error;
        }
    }

    // ============ 构造与初始化 ============

    /**
     * 构造函数，创建文件下载管理器实例。
     * <p>
     * 不持有任何监听器，由外部通过 downloadWithCallback() 传入回调。
     */
    public DownloadManager() {
        this.listener = null;
    }

    /**
     * 构造函数，创建文件下载管理器实例。
     *
     * @param listener 下载监听器（可为 null，此时仅靠单个 callback 接收结果）
     */
    public DownloadManager(@Nullable DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化下载目录。
     * <p>
     * 在使用下载功能前调用，确保下载目录存在。
     *
     * @param context Context对象
     */
    public static void initDownloadDir(@NonNull Context context) {
        // Runs once, and later calls keep the first directory. The result looks like filesDir +
        // "/weltalia/download/", and the trailing separator lets cacheFile append the name directly.
        if (downloadDir.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getFilesDir().getPath());
            String separator = File.separator;
            StringsKt.append(builder, separator, "weltalia", separator, "download");
            downloadDir = builder.append(separator).toString();
            FileUtils2.ensureDirectory(downloadDir);
        }
    }

    // ============ 查询 ============

    /** 获取下载目录路径。 */
    public static String getDownloadDir() { return downloadDir; }

    // ============ 工具方法 ============

    /**
     * 检查文件是否已缓存。
     *
     * @param url 文件URL
     * @return true表示已缓存
     */
    public static boolean isCached(String url) {
        File file = cacheFile(url);
        return file.exists();
    }

    /** 根据 URL 解析缓存文件句柄。 */
    public static File cacheFile(String url) {
        String name = getFileName(url) + "_" + Md5Hasher.md5(url);
        String ext = getFileExtension(url);
        String filePath = downloadDir + name + "." + ext;
        return new File(filePath);
    }

    /**
     * 在下载目录下按拼接出的路径解析文件句柄。
     *
     * @param name 文件名
     * @param ext  后缀
     * @return File对象
     */
    public static File resolveFile(String name, String ext) {
        String filePath = downloadDir + name + "." + ext;
        return new File(filePath);
    }

    /**
     * 从URL中提取文件扩展名。
     *
     * @param path URL或文件路径
     * @return 文件扩展名（不含点号），如果无法解析则返回null
     */
    @Nullable
    public static String getFileExtension(@Nullable String path) {
        // For example, "x/b.tar.gz" gives "gz" and "h/b.png?v=1" gives "png". A trailing dot, or a
        // dot before the last slash, gives null.
        if (path == null || path.isEmpty()) return null;
        int i = path.lastIndexOf(".");
        if (i != -1) {
            if (path.length() > i + 1) {
                String ext = path.substring(i + 1);
                if (!ext.contains("/")) {
                    if (ext.contains("?")) {
                        return ext.substring(0, ext.indexOf("?"));
                    } else {
                        return ext;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从URL中提取文件名。
     *
     * @param url 文件URL
     * @return 文件名，无法从路径中截取时交由 FileNameParser 解析
     */
    @Nullable
    public static String getFileName(String url) {
        // The branch depends on the last dot, a query mark, or neither. If the last dot comes
        // before the last slash, substring throws and the URL then goes to FileNameParser.
        try {
            int slashIndex = url.lastIndexOf("/");
            int queryIndex = url.indexOf("?");
            int backslashIndex = url.indexOf("\\");
            int end = url.lastIndexOf(".");
            if (end > 0) {
                if (slashIndex > 0) {
                    return url.substring(slashIndex + 1, end);
                } else if (backslashIndex > 0) {
                    return url.substring(backslashIndex + 1, end);
                }
            } else if (queryIndex > 0) {
                if (slashIndex > 0) {
                    return url.substring(slashIndex + 1, queryIndex);
                } else if (backslashIndex > 0) {
                    return url.substring(backslashIndex + 1, queryIndex);
                }
            } else {
                if (slashIndex > 0) {
                    return url.substring(slashIndex + 1);
                } else if (backslashIndex > 0) {
                    return url.substring(backslashIndex + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileNameParser.parse(url);
    }

    /**
     * 发起文件下载请求。
     *
     * @param url 文件URL
     */
    public void download(String url) {
        downloadWithCallback(url, null);
    }

    // ============ 下载流程 ============

    /**
     * 带回调的文件下载请求。
     *
     * @param url      文件URL
     * @param callback 当前下载的回调（可为 null，仅靠全局 listener 接收结果）
     */
    public void downloadWithCallback(String url, @Nullable DownloadCallback callback) {
        // Any new request clears the pause flag, which resumes scheduling for this instance.
        paused = false;
        // "https" passes because only the "http" prefix is checked. A failure here is reported
        // with a null path.
        if (url == null || url.isEmpty() || !url.startsWith("http")) {
            failWith(url, "非法url:" + url, callback);
            return;
        }

        // Nothing else sets the download directory, and without it cache paths are relative.
        initDownloadDir(CoreSdk.getContext());
        // Eviction runs before the exists check, so an evicted file is downloaded again.
        File file = prepareCacheFile(url);
        boolean exists = file.exists();
        String path = file.getAbsolutePath();

        if (!exists) {
            enqueue(url, path, callback);
        } else {
            // Cache hits report synchronously on the calling thread, before this method returns.
            completeFromCache(url, path, callback);
        }
    }

    // ============ 内部队列操作 ============

    /** 构建下载请求对象。 */
    public final DownloadRequest createRequest(String url, String path) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.path = path;
        return request;
    }

    /** 获取缓存文件句柄，若存在则通过过滤器判断是否需要清理。 */
    public final File prepareCacheFile(String url) {
        File file = cacheFile(url);
        if (cacheFilter != null && file.exists() && cacheFilter.shouldEvict(url, file)) {
            file.delete();
            Logger.logInfo("删除超时缓存文件:" + file.getName());
        }
        return file;
    }

    /** 从缓存成功：转发给监听器和回调。 */
    public final void completeFromCache(String url, String path, @Nullable DownloadCallback callback) {
        DownloadRequest req = createRequest(url, path);
        DownloadResult res = new DownloadResult(DownloadStatus.STATUS_SUCCESS);
        forwarder.onResult(req, res);
        if (callback != null) {
            callback.onResult(req, res);
        }
    }

    /** 将下载任务加入队列并触发调度。
     *  去重逻辑：移除所有相同URL的待执行任务，只保留最新一个。 */
    public synchronized void enqueue(String url, String path, @Nullable DownloadCallback callback) {
        // The lock order is always this instance first, then pendingTasks, matching startNextTask.
        synchronized (pendingTasks) {
            // Walks backwards so removals do not shift entries not yet visited. A replaced task's
            // callback is never called.
            for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                DownloadTask t = pendingTasks.get(i);
                if (t.url.equals(url)) {
                    pendingTasks.remove(t);
                }
            }
            DownloadTask task = new DownloadTask(url, path, callback);
            task.owner = this;
            pendingTasks.push(task);
            startNextTask();
        }
    }

    /** 下载失败：构造错误结果并通知。 */
    public final void failWith(String url, String message, @Nullable DownloadCallback callback) {
        // The path is null because no cache file was resolved.
        DownloadRequest req = createRequest(url, null);
        DownloadResult res = new DownloadResult(DownloadStatus.STATUS_FAILED, new DownloadError(message));
        forwarder.onResult(createRequest(url, null), res);
        if (callback != null) {
            callback.onResult(req, res);
        }
    }

    /**
     * 从待执行队列选取下一个任务投入执行。
     * <p>
     * 调度流程：检查暂停标志 → 弹出任务 → 去重检查 → 提交线程池 → 发起递归调度。
     * <p>
     * 使用 {@link #activeUrls} 做跨实例去重：已在活跃列表中的 URL 跳过，避免重复下载。
     */
    public final synchronized void startNextTask() {
        if (paused) return;

        synchronized (pendingTasks) {
            // Each call starts at most one task and then recurses. With a max of 3, none active
            // and five pending, three start and two stay queued.
            if (!pendingTasks.isEmpty() && activeUrls.size() < maxConcurrent) {
                // Takes the most recent task whose URL is not already active. Tasks for active
                // URLs stay queued until that download ends.
                DownloadTask task = null;
                for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                    if (!activeUrls.contains(pendingTasks.get(i).url)) {
                        task = pendingTasks.remove(i);
                        break;
                    }
                }
                if (task != null) {
                    activeUrls.add(task.url);
                    DownloadManager owner = task.owner != null ? task.owner : this;
                    downloadExecutor.execute(owner.new DownloadRunnable(task));
                    startNextTask();
                }
            }
        }
    }

    /**
     * 执行单个下载任务的 Runnable。
     * <p>
     * 先检查缓存是否存在，不存在时通过 FileDownloader 下载 → 触发回调 → 触发后续任务调度。
     */
    public class DownloadRunnable implements Runnable {
        /**
         * Results go to the listener of the instance that enqueued this task.
         */
        public final DownloadTask task;

        public DownloadRunnable(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            DownloadCallback callback = task.callback;
            final String url = task.url;
            DownloadRequest req = createRequest(url, task.filePath);
            File file = new File(req.path);

            // Another task may have written the file in the meantime. Both the listener and the
            // task's callback hear of this success.
            if (file.exists()) {
                activeUrls.remove(url);
                DownloadResult cached = new DownloadResult(DownloadStatus.STATUS_SUCCESS);
                forwarder.onResult(req, cached);
                if (callback != null) {
                    callback.onResult(req, cached);
                }
                startNextTask();
                return;
            }

            download.ProgressListener pl = new download.ProgressListener() {
                @Override
                public void onProgress(float percent, boolean done) {
                    // The listener gets progress only when the task has a callback. The final tick
                    // is skipped because a result follows.
                    if (callback != null && !done) {
                        DownloadRequest req = createRequest(task.url, task.filePath);
                        callback.onResult(req, new DownloadResult(DownloadStatus.STATUS_PROGRESS, percent));
                        forwarder.onProgress(req, percent);
                    }
                }
            };

            // A pause before this point puts the task back in the queue, to start again on resume.
            if (paused) {
                activeUrls.remove(url);
                synchronized (pendingTasks) {
                    pendingTasks.push(task);
                }
                return;
            }

            boolean success = FileDownloader.download(url, task.filePath, pl);
            DownloadResult result = success
                    ? new DownloadResult(DownloadStatus.STATUS_SUCCESS)
                    : new DownloadResult(DownloadStatus.STATUS_FAILED, new DownloadError("下载失败:" + task.url));
            Logger.logInfo(success ? "下载文件成功:" + task.url : "下载文件失败:" + task.url);

            if (callback != null) {
                callback.onResult(req, result);
            }
            // The URL stays active through both callbacks, so a retry of the same URL requested
            // inside them can be discarded by startNextTask.
            forwarder.onResult(req, result);
            activeUrls.remove(url);
            startNextTask();
        }
    }

    // ============ 监听转发 ============

    /**
     * 缓存清理过滤器接口。
     * <p>
     * 通过 {@link #shouldEvict} 判断某缓存文件是否需要清理（返回 true = 删除）。
     */
    public interface CacheEvictionFilter {
        /**
         * 判断缓存文件是否需要清理。
         *
         * @param url  文件URL
         * @param file 缓存文件句柄
         * @return true 表示需删除
         */
        boolean shouldEvict(String url, File file);
    }

    /**
     * 设置缓存清理过滤器。
     *
     * @param filter 过滤器实例
     */
    public void setCacheFilter(CacheEvictionFilter filter) {
        this.cacheFilter = filter;
    }

    /**
     * 设置最大并发下载线程数。
     *
     * @param max 最大并发数，默认 3
     */
    public void setMaxConcurrent(int max) {
        // A value of zero or less stops all new starts, because the active count can never be
        // below it.
        this.maxConcurrent = max;
    }

    /** 暂停下载任务的调度（当前正在下载的任务不受影响）。 */
    public void pause() {
        // Pending tasks stay queued for other instances to start. A task already submitted but not
        // yet past its pause check is put back in the queue.
        paused = true;
    }

    /** 转发监听器实现。 */
    public class ListenerForwarder implements DownloadListener {
        @Override
        public void onResult(@NonNull DownloadRequest request, @NonNull DownloadResult result) {
            if (listener != null) {
                listener.onResult(request, result);
            }
        }

        @Override
        public void onProgress(@NonNull DownloadRequest request, float progress) {
            if (listener != null) {
                listener.onProgress(request, progress);
            }
        }
    }

    /** 下载线程工厂，用于生成命名线程。 */
    public static class DownloadThreadFactory implements ThreadFactory {

        public AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // This uses the same "AppSdk-" prefix as SdkThreadDispatcher, so SdkThreadDispatcher
            // calls made from download threads run inline.
            thread.setName(String.format(Locale.getDefault(), "AppSdk-%02d", threadCounter.getAndIncrement()));
            return thread;
        }
    }
}
