package download;

/**
 * Progress of a file download (see app.util.FileDownloader).
 */
public interface ProgressListener {
    /**
     * @param percent downloaded share, 0..100
     * @param done    true once, when the file is complete
     */
    void onProgress(float percent, boolean done);
}
