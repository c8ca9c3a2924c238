package callback;

/**
 * Called when an interstitial closes.
 */
public interface AdCallback<T> {
    void onCallback(T info);
}
