package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import app.core.CoreSdk;

/**
 * This is an image loader that loads local file images and asset images. Use ImageLoader.getInstance() to get the
 * image loader instance. To load an image file use displayFile; to load an image from the asset directory use
 * displayAsset.
 * <p>
 * Instruction: When loading the file path, make sure it includes the file URI scheme(Prefix)
 */
public class ImageLoader {

    /**
     * 缓存容器
     */
    public static LruCache<String, Bitmap> cache;

    /**
     * 虚拟机可用的最大内存（字节）
     */
    public static final int MAX_MEMORY = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);

    /**
     * 缓存大小为最大内存的1/7
     */
    public static final int CACHE_SIZE = MAX_MEMORY / 7;

    /**
     * 静态单例实例
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * 是否处于释放状态
     */
    public static boolean released = false;

    public final Handler mainHandler;

    /**
     * 获取ImageLoader的实例
     */
    public static ImageLoader getInstance() {
        // Every getInstance call clears released, so loading resumes after release.
        released = false;
        return INSTANCE;
    }

    /**
     * 将位图设置到ImageView中（已释放或位图已回收时跳过）
     */
    public static void applyBitmap(Bitmap bitmap, ImageView view) {
        // setImageBitmap must run on the main thread, which is why the loaders post here through
        // mainHandler.
        if (released) {
            return;
        }
        if (!bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }
    }

    public ImageLoader() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (cache == null) {
            // The cache is static and built only once, so all instances share it. Its limit is in
            // bytes because sizeOf returns byte counts; with maxMemory at 256 MiB the limit is
            // about 36.6 MiB.
            cache = new LruCache<String, Bitmap>(CACHE_SIZE) {
                @Override
                public void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                         Bitmap newValue) {
                    // Removed bitmaps are only dropped from the cache, not recycled.
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }

                @Override
                public int sizeOf(String key, Bitmap bitmap) {
                    // Null or recycled bitmaps count as zero bytes.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return 0;
                    }
                    // 在每次存入缓存的时候调用

                    return bitmap.getByteCount();
                }
            };
        }

    }

    private void loadFileAsync(final ImageView imageView, final String filePath) {
        if (released) {
            return;
        }
        // Use to stop reuse same ImageView
        if (filePath.equals(imageView.getTag())) {
            final Bitmap bitmap = loadFile(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Using handler to make sure UI call in main thread.
                mainHandler.post(() -> {
                    if (filePath.equals(imageView.getTag())) {
                        applyBitmap(bitmap, imageView);
                    }
                });
            }
        }
    }


    public static void showBitmap(Bitmap bitmap, ImageView imageView) {
        if (released) {
            return;
        }
        if (!bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }


    private void loadAssetAsync(final ImageView imageView, final String assetFileName) {
        if (released) {
            return;
        }
        // Use to stop reuse same ImageView
        if (assetFileName.equals(imageView.getTag())) {
            final Bitmap bitmap = loadAsset(assetFileName);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Using handler to make sure UI call in main thread.
                mainHandler.post(() -> {
                    if (assetFileName.equals(imageView.getTag())) {
                        showBitmap(bitmap, imageView);
                    }
                });
            }
        }
    }

    public final Bitmap loadFile(final String filePath) {
        Bitmap bitmap = cache.get(filePath);
        if (bitmap == null || bitmap.isRecycled()) {
            Bitmap decoded = BitmapFactory.decodeFile(Uri.parse(filePath).getPath());
            if (decoded != null && !decoded.isRecycled()) {
                cache.put(filePath, decoded);
                return decoded;
            }
        }
        // This may return null or a recycled cached bitmap, so callers check isRecycled before
        // use.
        return bitmap;
    }

    /**
     * 读取应用程序 assets 资源包中指定asset为Bitmap对象，并以文件名为键缓存
     *
     * @param assetFileName asset资源文件名
     * @return Bitmap 对象
     */
    public final Bitmap loadAsset(final String assetFileName) {
        // 判断该位图对象是否存在并没有被回收
        Bitmap bitmap = cache.get(assetFileName);
        if (bitmap == null || bitmap.isRecycled()) {
            //缓存中不存在时，读取原资源
            try {
                //通过应用程序上下文的AssetManager读取指定文件并转换成Bitmap对象
                Bitmap decoded = BitmapFactory.decodeStream(
                        CoreSdk.getContext().getAssets().open(assetFileName));
                if (decoded != null && !decoded.isRecycled()) {
                    // Asset names and file paths share one cache, so equal strings hit the same
                    // entry.
                    cache.put(assetFileName, decoded);
                    return decoded;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 从本地存储加载图片并显示在ImageView中
     *
     * @param imageView ImageView对象
     * @param filePath  加载的图片文件路径
     */
    public void displayFile(final ImageView imageView, final String filePath) {
        if (released) {
            return;
        }
        // The tag is set before dispatch so the check inside the task sees the newest request. An
        // older request for a reused view finds a different tag and is dropped.
        imageView.setTag(filePath);
        SdkThreadDispatcher.dispatch(() -> loadFileAsync(imageView, filePath));
    }

    /**
     * 从应用资源包中加载图片并显示在ImageView中
     *
     * @param imageView ImageView对象
     * @param fileName  应用资源包中指定文件名
     */
    public void displayAsset(final ImageView imageView, final String fileName) {
        if (released) {
            return;
        }
        imageView.setTag(fileName);
        SdkThreadDispatcher.dispatch(() -> loadAssetAsync(imageView, fileName));
    }

    /**
     * 中断图片加载过程并清空缓存
     */
    public void release() {
        // The flag is static, so release stops loading for every caller. Queued tasks stop at
        // their released checks.
        released = true;
        if (cache.size() > 0) {
            cache.evictAll();
        }
    }
}
