/*
 * Shows an interstitial ad and picks the ad call by the channel string from CoreSdk. The "mi" and
 * "vivo" channels get the video interstitial calls, and every other channel gets the plain
 * interstitial calls. Each public method returns the Boolean from the AppAd call it chose. It
 * passes the AdInfo callback through a private wrapper, which then calls the caller's function.
 */
package app.ads

import android.content.Context
import app.core.CoreSdk
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo

object SceneAdHelper {

    /** 场景广告 */
    fun showSceneAd(
        context: Context,
        sceneInfo: SceneInfo,
        function: (AdInfo) -> Unit = NoOpAdListenerTwo
    ): Boolean {
        // mi、vivo 渠道走单独的广告接口
        return if (arrayOf("mi", "vivo").contains(CoreSdk.getChannel())) {
            AppAd.showInterstitialVideo(context, sceneInfo) { info ->
                invokeForSpecialOemScene(function, info)
            }
        } else {
            AppAd.showInterstitial(context, sceneInfo) { info ->
                invokeForDefaultScene(function, info)
            }
        }
    }

    /** 通用广告 */
    fun showAd(
        context: Context, function: (AdInfo) -> Unit = NoOpAdListener
    ): Boolean {
        // mi、vivo 渠道走单独的广告接口
        return if (arrayOf("mi", "vivo").contains(CoreSdk.getChannel())) {
            AppAd.showInterstitialVideoListener(context) { info ->
                invokeForSpecialOemAd(function, info)
            }
        } else {
            AppAd.showInterstitialListener(context) { info ->
                invokeForDefaultOemAd(function, info)
            }
        }
    }

    /**
     * Default listener for showAd, used when the caller passes no function; it ignores the AdInfo.
     */
    private object NoOpAdListener : Function1<AdInfo, Unit> {
        override fun invoke(p1: AdInfo) {}
    }

    private object NoOpAdListenerTwo : Function1<AdInfo, Unit> {
        override fun invoke(p1: AdInfo) {}
    }

    /** mi、vivo 渠道 */
    private fun invokeForSpecialOemAd(func: (AdInfo) -> Unit, info: AdInfo): Unit {
        // All four wrappers only forward info to func, so the branches differ only in which AppAd
        // call is made.
        return func.invoke(info)
    }

    /** 其他渠道 */
    private fun invokeForDefaultOemAd(func: (AdInfo) -> Unit, info: AdInfo): Unit {
        return func.invoke(info)
    }

    /** mi、vivo 渠道 */
    private fun invokeForSpecialOemScene(func: (AdInfo) -> Unit, info: AdInfo): Unit {
        return func.invoke(info)
    }

    /** 其他渠道 */
    private fun invokeForDefaultScene(func: (AdInfo) -> Unit, info: AdInfo): Unit {
        return func.invoke(info)
    }

}
