package listener;

/**
 * Ad events of one ad, told by the adapter. Every method has an empty body, so a listener
 * overrides only what it needs.
 */
public interface AdEventListener<T> {
    default void onAdClick(T info) {
    }

    default void onAdLoad(T info) {
    }

    default void onAdLoadStart(T info) {
    }

    default void onAdLoadFail(T info, String error) {
    }

    default void onAdShow(T info) {
    }

    default void onAdShowFail(T info, String error) {
    }

    default void onAdError(T info, String error) {
    }

    default void onAdPlayFail(T info, String error) {
    }

    default void onAdReward(T info) {
    }

    default void onAdRevenuePaid(T info) {
    }

    default void onAdClose(T info, boolean rewardVerify) {
    }
}
