package callback;

/**
 * Called once when a splash closes or fails.
 */
public interface SplashCallback<T> {
    void onCallback(T info, boolean rewardVerify);
}
