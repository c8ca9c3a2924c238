/*
 * An AdAdapter over AdInfo for when no network is in use: every readiness and can-show check
 * answers false, every show returns false without displaying anything or calling its listener, and
 * lifecycle, listener, mute and custom-data calls are ignored. Because isInitialized is false, the
 * inherited isReady is false and getAdStatus is 0.
 */
package adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.app.ad.info.AdConfig;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import listener.AdEventListener;
import listener.LoadCallback;

/**
 * The adapter while no ad network is chosen: nothing is ready and nothing shows.
 */
public class NoOpAdapter implements AdAdapter<AdInfo> {
    /**
     * Created with the adapter and handed out by getConfig; nothing in this class reads or changes
     * it, so callers always get the same freshly constructed AdConfig.
     */
    private final AdConfig config = new AdConfig();

    @Override
    public void init(Application app) {
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean isBannerReady(Context context) {
        return false;
    }

    @Override
    public boolean isInterstitialReady(Context context) {
        return false;
    }

    @Override
    public boolean isInterstitialVideoReady(Context context) {
        return false;
    }

    @Override
    public boolean isVideoReady(Context context) {
        return false;
    }

    @Override
    public boolean isSplashReady(Context context) {
        return false;
    }

    @Override
    public boolean canShowBanner(Context context) {
        return false;
    }

    @Override
    public boolean canShowInterstitial(Context context) {
        return false;
    }

    @Override
    public boolean canShowInterstitialVideo(Context context) {
        return false;
    }

    @Override
    public boolean canShowVideo(Context context) {
        return false;
    }

    @Override
    public boolean canShowSplash(Context context) {
        return false;
    }

    @Override
    public boolean canShowByType(Context context, String adType) {
        return false;
    }

    @Override
    public void onAdTypeChanged(String type) {
    }

    @Override
    public boolean showBanner(Context context, ViewGroup viewGroup, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public boolean showNative(Context context, ViewGroup viewGroup, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public void showSplash(Context context, SceneInfo sceneInfo) {
    }

    @Override
    public boolean showInterstitialWithListener(Context context, SceneInfo sceneInfo, AdEventListener<AdInfo> listener) {
        // Returns false without invoking the listener, so no event ever reaches a listener passed
        // to this adapter.
        return false;
    }

    @Override
    public boolean showInterstitialVideoWithListener(Context context, SceneInfo sceneInfo, AdEventListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showVideoWithListener(Context context, SceneInfo sceneInfo, AdEventListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showSplashWithListener(Context context, SceneInfo sceneInfo, AdEventListener<AdInfo> listener) {
        return false;
    }

    @Override
    public void destroyBanner(Context context) {
    }

    @Override
    public Context getActivityContext(Context context, Activity activity) {
        // Hands back the given context unchanged and ignores the activity, so a null activity is
        // never dereferenced here.
        return context;
    }

    @Override
    public void loadAdWithCallback(Context context, String adType, LoadCallback callback) {
        // The callback still gets exactly one answer, false, synchronously on the caller's thread;
        // a null callback is skipped instead of throwing.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Listeners are discarded, so removeListener and clearListeners have nothing to undo, and
     * setGlobalListener, which defaults to this method, registers nothing.
     */
    @Override
    public void addListener(AdEventListener<AdInfo> listener) {
    }

    @Override
    public void removeListener(AdEventListener<AdInfo> listener) {
    }

    @Override
    public void clearListeners() {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public String getPlatformName() {
        // Fixed platform label, distinct from the default getAdapterName value "NoOpAdapter".
        return "NoOp";
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }

    @Override
    public void setCustomData(String customData) {
    }

    @Override
    public int getPriority(Context context) {
        // Priority 0 whatever the context.
        return 0;
    }
}
