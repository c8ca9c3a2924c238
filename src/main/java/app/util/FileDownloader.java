package app.util;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import download.ProgressListener;

/**
 * 阻塞式文件下载（在 DownloadManager 的下载线程上运行）
 */
public class FileDownloader {

    /**
     * Downloads url to path, reporting progress in percent when the size is known. The data goes
     * to path + ".tmp" first and is renamed when complete, so a failed download leaves no file at
     * path.
     *
     * @return true when the file is complete at path
     */
    public static boolean download(String url, String path, ProgressListener listener) {
        HttpURLConnection connection = null;
        String tmp = path + ".tmp";
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                Logger.logInfo("下载失败 HTTP " + connection.getResponseCode() + ":" + url);
                return false;
            }
            final long total = connection.getContentLengthLong();
            boolean written = FileUtils2.FileWriters.writeStream(connection.getInputStream(), tmp, size -> {
                if (listener != null && total > 0) {
                    listener.onProgress(size * 100f / total, false);
                }
            });
            if (!written || !new File(tmp).renameTo(new File(path))) {
                FileUtils2.deleteFile(tmp);
                return false;
            }
            if (listener != null) {
                listener.onProgress(100f, true);
            }
            return true;
        } catch (IOException e) {
            Logger.logInfo("下载异常:" + url + " " + e);
            FileUtils2.deleteFile(tmp);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
