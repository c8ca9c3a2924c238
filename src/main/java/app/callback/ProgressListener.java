package app.callback;

/**
 * Progress of a stream copy (see app.util.FileUtils2.FileWriters.writeStream).
 */
public interface ProgressListener {
    /**
     * @param size bytes written so far
     */
    void onProgress(long size);
}
