/*
 * Contract for one ad network's adapter: setup from the Application, Activity lifecycle hooks,
 * per-format readiness and can-show checks, show calls that report to an AdEventListener typed by
 * T, loads answered through a LoadCallback, and listener registration. The defaults for readiness,
 * status and the global listener are built on isInitialized and addListener, so an implementation
 * gets them without overriding.
 */
package adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.app.ad.info.AdConfig;
import com.app.ad.info.SceneInfo;

import listener.AdEventListener;
import listener.LoadCallback;

/**
 * One ad network behind AppAd: readiness, shows with their listener, loads and lifecycle.
 */
public interface AdAdapter<T> {

    /**
     * Defaults to the runtime class's simple name, so each implementation gets its own name
     * without overriding; NoOpAdapter, for example, yields "NoOpAdapter", which is separate from
     * its getPlatformName.
     */
    default String getAdapterName() {
        return getClass().getSimpleName();
    }

    void init(Application app);

    boolean isInitialized();

    /**
     * By default the adapter counts as ready as soon as it is initialized; readiness of each ad
     * format is answered by the isXxxReady methods.
     */
    default boolean isReady() {
        return isInitialized();
    }

    void onCreate(Activity activity);

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    void onDestroy(Activity activity);

    boolean isBannerReady(Context context);

    boolean isInterstitialReady(Context context);

    boolean isInterstitialVideoReady(Context context);

    boolean isVideoReady(Context context);

    boolean isSplashReady(Context context);

    boolean canShowBanner(Context context);

    boolean canShowInterstitial(Context context);

    boolean canShowInterstitialVideo(Context context);

    boolean canShowVideo(Context context);

    boolean canShowSplash(Context context);

    boolean canShowByType(Context context, String adType);

    void onAdTypeChanged(String type);

    boolean showBanner(Context context, ViewGroup viewGroup, SceneInfo sceneInfo);

    boolean showNative(Context context, ViewGroup viewGroup, SceneInfo sceneInfo);

    default void hideNative(Context context, SceneInfo sceneInfo) {
    }

    void showSplash(Context context, SceneInfo sceneInfo);

    boolean showInterstitialWithListener(Context context, SceneInfo sceneInfo, AdEventListener<T> listener);

    boolean showInterstitialVideoWithListener(Context context, SceneInfo sceneInfo, AdEventListener<T> listener);

    boolean showVideoWithListener(Context context, SceneInfo sceneInfo, AdEventListener<T> listener);

    boolean showSplashWithListener(Context context, SceneInfo sceneInfo, AdEventListener<T> listener);

    void destroyBanner(Context context);

    Context getActivityContext(Context context, Activity activity);

    void loadAdWithCallback(Context context, String adType, LoadCallback callback);

    /**
     * Default status code is 1 when initialized and 0 otherwise; the default produces no other
     * values.
     */
    default int getAdStatus(Context context) {
        return isInitialized() ? 1 : 0;
    }

    void addListener(AdEventListener<T> listener);

    void removeListener(AdEventListener<T> listener);

    void clearListeners();

    /**
     * By default the same as addListener, so a second call adds another listener rather than
     * replacing the first, unless addListener itself skips duplicates or an adapter overrides
     * this.
     */
    default void setGlobalListener(AdEventListener<T> listener) {
        addListener(listener);
    }

    void setMuted(boolean muted);

    String getPlatformName();

    AdConfig getConfig();

    void setCustomData(String customData);

    int getPriority(Context context);
}
