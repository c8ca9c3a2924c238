/*
 * Downloads a URL into a given file through one shared OkHttp client and reports progress, success
 * or failure to a listener on the calling thread. The HTTP call and the copy loop both block, so
 * download returns only after the listener has received its final callback.
 */
package com.taptap.payment.shell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DownloadHelper {
  private final OkHttpClient okHttpClient;

  private DownloadHelper() {
    okHttpClient = new OkHttpClient();
  }

  private static DownloadHelper instance;

  /**
   * Creates the single instance on first use; synchronized so that concurrent first calls still
   * share one client.
   */
  public static synchronized DownloadHelper get() {
    if (instance == null) {
      instance = new DownloadHelper();
    }
    return instance;
  }

  private String getNameFromUrl(String url) {
    return url.substring(url.lastIndexOf("/") + 1);
  }

  private String isExistDir(String path) throws IOException {
    File file = new File(path);
    if (!file.mkdirs()) {
      file.createNewFile();
    }
    return file.getAbsolutePath();
  }

  public interface OnDownloadListener {
    void onDownloadSuccess(String filePath);

    /**
     * 当下载进度变化时回调
     */
    void onDownloading(int progress);

    /**
     * 当下载出现错误时的回调
     */
    void onDownloadFailed(int code, String errorMsg);
  }

  public void download(final String url, File file,
                            final OnDownloadListener listener) {
    Request request = new Request.Builder().url(url).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      // Any status other than 200, including other 2xx codes, is reported as a failure with the
      // server's status message, and nothing is written.
      if (response.code() != 200) {
        listener.onDownloadFailed(response.code(), response.message());
        return;
      }
      final byte[] buf = new byte[8192];
      int len;
      InputStream is = null;
      FileOutputStream fos = null;
      try {
        is = response.body().byteStream();
        final long total = response.body().contentLength();
        long sum = 0;
        int lastProgress = 0;
        // The old file is removed and missing parent directories are created, so the target is
        // always rewritten from scratch.
        file.delete();
        final File parent = file.getParentFile();
        if (!parent.exists()) {
          parent.mkdirs();
        }
        fos = new FileOutputStream(file);
        while ((len = is.read(buf)) != -1) {
          fos.write(buf, 0, len);
          sum += len;
          // Progress is the percentage of bytes received over the declared content length, e.g.
          // 4096 of 16384 bytes gives 25; it is reported only when it differs from the last
          // reported value.
          int progress = (int) (sum * 1.0f / total * 100);
          if (progress != lastProgress) {
            lastProgress = progress;
            listener.onDownloading(lastProgress);
          }
        }
        fos.flush();
        listener.onDownloadSuccess(file.getAbsolutePath());
      } catch (Exception e) {
        listener.onDownloadFailed(-1, e.getMessage());
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException ignored) {
          }
        }
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException ignored) {
          }
        }
      }
    } catch (IOException e) {
      // An IOException from executing the call itself is also reported with code -1.
      listener.onDownloadFailed(-1, e.getMessage());
    }
  }
}
