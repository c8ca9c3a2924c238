package callback;

/**
 * Called when a rewarded video closes; valid is true only when the reward arrived.
 */
public interface RewardCallback<T> {
    void onCallback(T info, boolean valid);
}
