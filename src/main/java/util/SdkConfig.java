package util;

/**
 * Switches of the SDK layer.
 */
public class SdkConfig {
    /**
     * Ad events go to Analytics.
     */
    public static boolean isTrackEnabled() {
        return true;
    }
}
