package listener;

/**
 * Result of one ad load.
 */
public interface LoadCallback {
    void onResult(boolean success);
}
