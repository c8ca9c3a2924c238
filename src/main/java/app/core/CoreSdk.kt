/*
 * Acts as the single entry point to the core library, holding the application context, local
 * configuration, ad helper and app info that the rest of the app reads. A call to init stores the
 * context and sets up preferences, local configuration, the ad helper and ContextHelper, in that
 * order, and runs at most once. Most getters and setters only forward to localConfig, while
 * privacy consent lives in PrefsStore. The ad helper gets the privacy-check flag from the current
 * Definer during init, so setDefiner has to be called before init to have any effect.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context

import app.ad.AdSdkChecker
import app.util.ContextHelper
import app.util.Logger
import app.util.PrefsStore

import com.app.core.config.LocalConfig

import java.util.concurrent.atomic.AtomicBoolean

import privacy.Definer

import sdk.AdHelper
import sdk.AdSdk
import sdk.ConfigMode

/**
 * 核心库
 */
@SuppressLint("StaticFieldLeak")
object CoreSdk {
    /**
     * Preference key for the consent flag; an absent value reads as false.
     */
    private const val PRIVACY_KEY = "is_agree_privacy"

    // 主Context
    private lateinit var mContext: Context

    // 广告的SDK类别
    @AdSdk
    private var adSdk: String? = null

    // 本地配置模块
    @JvmField
    val localConfig = LocalConfig()

    @JvmStatic
    fun getLocalConfig() = localConfig

    // 广告模块
    @JvmField
    val adHelper = AdHelper()

    @JvmStatic
    fun getAdHelper() = adHelper

    // 应用信息
    @JvmField
    val appInfo = AppInfo()

    @JvmStatic
    fun getAppInfo() = appInfo

    /**
     * Hands the object itself to Java callers that expect an instance accessor.
     */
    @JvmStatic
    val instance get() = this

    val versionCode get() = adHelper.getCurrentVersionCode()

    @JvmStatic
    fun getFirstVersionCode() = adHelper.getFirstVersionCode()

    // 默认的隐私协议判定逻辑
    private var definer: Definer = AgreePrivacyChecker()

    // 防止多次初始化
    private val initialized = AtomicBoolean(false)

    /**
     * 广告SDK类型
     */
    @JvmStatic
    @AdSdk
    fun getAdSdk(): String {
        // The result is cached after the first call, so later SDK checks never run again. The
        // checks run in priority order: with both MAX and AdMob present, the result is "MAX".
        return adSdk ?: when {
            AdSdkChecker.hasMax() -> "MAX"
            AdSdkChecker.hasAdMob() -> "AdMob"
            AdSdkChecker.hasTopOn() -> "TopON"
            AdSdkChecker.hasHuawei() -> "Huawei"
            else -> "Other"
        }.also { adSdk = it }
    }

    /**
     *  AppId
     */
    @JvmStatic
    val appId: String?
        @JvmName("appIdValue") get() = localConfig.appId

    @JvmStatic
    fun getAppId() = localConfig.appId

    /**
     *  AppToken
     */
    @JvmStatic
    val appToken: String?
        @JvmName("appTokenValue") get() {
            return localConfig.appToken
        }

    /**
     *  渠道
     */
    @JvmStatic
    val channel: String
        @JvmName("channelValue") get() {
            return localConfig.channel
        }

    @JvmStatic
    fun getAppToken() = localConfig.appToken

    @JvmStatic
    fun getChannel(): String = localConfig.channel

    /**
     * 获取当前的配置模式
     */
    @JvmStatic
    @ConfigMode
    fun getConfigMode(): String {
        return localConfig.configMode
    }

    /**
     *  获取应用 Context, 保证非空
     */
    @JvmStatic
    val context: Context @JvmName("contextValue") get() = this.mContext

    /**
     * Throws UninitializedPropertyAccessException if init has not run yet.
     */
    @JvmStatic
    fun getContext(): Context = this.mContext

    /**
     * Returns null before init instead of throwing.
     */
    val contextOrNull: Context? @JvmName("contextOrNullValue") get() = getContextOrNull()

    /**
     * 获取 Context
     */
    @JvmStatic
    fun getContextOrNull(): Context? = if (::mContext.isInitialized) mContext else null

    /**
     * 初始化
     *
     * @param context context
     */
    @JvmStatic
    fun init(context: Context) {
        // 防止多次初始化
        if (initialized.getAndSet(true)) return
        // The flag is set before any of this work, so any later or concurrent call returns at
        // once, even one passing a different context.
        mContext = context
        Logger.logInfo("【核心库】初始化成功")
        // PrefsStore must be ready before the definer is consulted below, because the default
        // AgreePrivacyChecker reads the consent key from it.
        PrefsStore.init(context)

        // 本地配置初始化
        localConfig.init(context)

        // 广告初始化
        adHelper.init(
            context,
            definer.needPrivacyCheck() // 是否要隐私协议判定
        )
        // ContextHelper is set up last, after the ad helper.
        ContextHelper.init(context)
    }

    /**
     * 是否同意了隐私协议
     */
    @JvmStatic
    val isAgreePrivacy: Boolean
        @JvmName("isAgreePrivacyValue") get() = PrefsStore.getBoolean(PRIVACY_KEY, false)

    @JvmStatic
    fun isAgreePrivacy() = PrefsStore.getBoolean(PRIVACY_KEY, false)

    /**
     *  是否调试模式
     */
    @JvmStatic
    val isDebug: Boolean
        @JvmName("isDebugValue") get() {
            return localConfig.isDebug
        }

    @JvmStatic
    fun isDebug() = localConfig.isDebug

    /**
     *  是否在中国
     */
    @JvmStatic
    val isInChina: Boolean
        @JvmName("isInChinaValue") get() {
            return localConfig.isInChina
        }

    @JvmStatic
    fun isInChina() = localConfig.isInChina

    /**
     *  广告是否准备就绪
     */
    @JvmStatic
    fun isAdReady() = adHelper.isReady()

    /**
     * 设置 adjustKey
     * @param key
     */
    @JvmStatic
    fun setAdjustKey(key: String) {
        localConfig.setAdjustKey(key)
    }

    /**
     * 设置是否同意了隐私协议
     */
    @JvmStatic
    fun setAgreePrivacy(agree: Boolean) {
        // Only stores the flag; init reads the definer once, so changing consent afterwards does
        // not re-run the ad setup.
        PrefsStore.putBoolean(PRIVACY_KEY, agree)
    }

    /**
     * 设置 AppId
     * @param appId
     */
    @JvmStatic
    fun setAppId(appId: String) {
        localConfig.setAppId(appId)
    }

    /**
     * 设置 AppToken
     * @param token
     */
    @JvmStatic
    fun setAppToken(token: String) {
        localConfig.setAppToken(token)
    }

    /**
     * 设置 Channel
     * @param channel
     */
    @JvmStatic
    fun setChannel(channel: String) {
        localConfig.setChannel(channel)
    }

    /**
     * 设置配置类型
     */
    @JvmStatic
    fun setConfigMode(@ConfigMode mode: String) {
        localConfig.setConfigMode(mode)
    }

    /**
     * 设置是否是 Debug 包
     *
     * @param isDebug 是否是 Debug 包
     */
    @JvmStatic
    fun setDebug(isDebug: Boolean) {
        localConfig.isDebug = isDebug
    }

    /**
     * 是否开启JSON配置
     */
    @JvmStatic
    val enableJsonConfig: Boolean
        get() {
            return localConfig.enableJsonConfig
        }

    /**
     * 是/否在中国
     */
    @JvmStatic
    fun setInChina(isInChina: Boolean) {
        localConfig.isInChina = isInChina
    }

    /**
     * 设置 LtvAdjustToken
     * @param token
     */
    @JvmStatic
    fun setLtvAdjustToken(token: String) {
        localConfig.setLtvAdjustToken(token)
    }

    /**
     * 设置 umengKey
     * @param key
     */
    @JvmStatic
    fun setUmengKey(key: String) {
        localConfig.setUmengKey(key)
    }

    /**
     * 设置隐私协议判定逻辑
     */
    @JvmStatic
    fun setDefiner(definer: Definer) {
        // The definer is read only inside init, so a replacement set after init never reaches the
        // ad helper.
        this.definer = definer
    }

    /**
     * 默认的隐私协议判定逻辑
     */
    class AgreePrivacyChecker : Definer {
        override fun needPrivacyCheck(): Boolean {
            // A privacy check is needed as long as the stored consent is false or missing.
            return !isAgreePrivacy
        }
    }
}
