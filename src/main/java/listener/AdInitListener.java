package listener;

/**
 * Result of the ad SDK's start.
 */
public interface AdInitListener {
    void onSuccess();

    void onFail(String msg);
}
