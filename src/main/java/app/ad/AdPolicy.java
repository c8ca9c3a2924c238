package app.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

/**
 * 广告策略的默认实现：各类广告默认允许展示。
 */
public final class AdPolicy {

    // ==================== 全局开关 ====================

    /**
     * 广告总开关。
     */
    public static boolean isAdEnabled(IAdController controller) {
        // Both arguments are ignored, and every check in this class returns a constant.
        return true;
    }

    /**
     * 应用业务侧是否禁用广告。
     */
    public static boolean isBlocked(IAdController controller) {
        // Always false, so the business side never blocks ads here.
        return false;
    }

    /**
     * Returns an empty string rather than null, but callers should still allow null as the
     * annotation says.
     */
    @Nullable
    public static String getAdTag(IAdController controller) {
        return "";
    }

    // ==================== 开屏 ====================

    /**
     * 判断开屏广告在当前场景下是否允许展示。
     */
    public static boolean canShowSplash(IAdController controller, @NonNull SceneInfo sceneInfo) {
        // Scene info has no effect: the splash, reward, interstitial, native, banner and
        // full-screen checks all return true.
        return true;
    }

    // ==================== 激励视频 / 插屏 ====================

    /**
     * 判断激励视频广告在当前场景下是否允许展示。
     */
    public static boolean canShowRewardVideo(IAdController controller, @NonNull SceneInfo sceneInfo) {
        return true;
    }

    /**
     * 判断插屏广告在当前场景下是否允许展示。
     */
    public static boolean canShowInterstitial(IAdController controller, @NonNull SceneInfo sceneInfo) {
        return true;
    }

    // ==================== 信息流 / 横幅 ====================

    /**
     * 判断信息流广告是否允许展示。
     */
    public static boolean canShowNative(IAdController controller, @NonNull SceneInfo sceneInfo) {
        return true;
    }

    /**
     * 判断横幅广告是否允许展示。
     */
    public static boolean canShowBanner(IAdController controller, @NonNull SceneInfo sceneInfo) {
        return true;
    }

    // ==================== 全屏视频 ====================

    /**
     * 判断全屏视频广告是否允许展示。
     */
    public static boolean canShowFullScreen(IAdController controller, @NonNull SceneInfo sceneInfo) {
        return true;
    }

    // ==================== 回调钩子 ====================

    /**
     * 广告展示后的回调。
     */
    public static void onAdDisplayed(IAdController controller, AdInfo adInfo) {
    }

    /**
     * 广告被点击后的回调。
     */
    public static void onAdClicked(IAdController controller, AdInfo adInfo) {
    }

    /**
     * 广告关闭后的回调。
     */
    public static void onAdClosed(IAdController controller, AdInfo adInfo) {
    }

}
