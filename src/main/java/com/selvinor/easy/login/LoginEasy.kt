/*
 * Builds one login handler per account type whose SDK class is on the classpath (for QQ and
 * WeChat, the app must also be installed), then routes login, status, logout and activity results
 * to those handlers. Handlers and listeners live in companion-level maps shared by every LoginEasy
 * instance, and a type's handler is built only once, with the activity of the instance that
 * created it. Every handler reports to a single StateListener, which fans each event out to the
 * listeners registered per activity class name. Call onDestroy when the owning activity goes away
 * so that its listener is dropped.
 */
package com.selvinor.easy.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.selvinor.easy.login.handler.BaseHandler
import com.selvinor.easy.login.handler.WeChatHandler
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.imp.LoginEasyImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

/**
 * 所有登录的处理类
 */

class LoginEasy(private val activity: Activity, private val listener: LoginEasyListener) :
    LoginEasyImp {

    companion object {

        internal var weChatAppId: String = ""
        internal var qqAppId = ""
        internal var googleClientId = ""
        /**
         * Defaults to enabled; the setter below only stores the flag.
         */
        internal var tapAutoAnti = true

        /**
         * Keyed by account type, in insertion order, which follows AccountInfo.allType() order, so
         * checkAndLogin and logout visit handlers in that order.
         */
        private val handlerMap = LinkedHashMap<Int, BaseHandler>()
        /**
         * Keyed by the activity's simple class name, so a second instance from the same activity
         * class replaces the earlier listener.
         */
        private val listenerMap = LinkedHashMap<String, LoginEasyListener>()

        /**
         * Passed to every handler as its callback so that one result reaches all registered
         * listeners.
         */
        private val staticListener = StateListener()

        /**
         * Does nothing unless a WeChat handler (TYPE_WECHAT) was registered. That handler is
         * assumed to be a WeChatHandler.
         */
        internal fun callbackWeChat(resultCode: Int, code: String?) {
            if (handlerMap.containsKey(AccountInfo.TYPE_WECHAT)) {
                val callback = handlerMap[AccountInfo.TYPE_WECHAT]
                callback?.let {
                    val weChatHandler = it as WeChatHandler
                    weChatHandler.handlerCode(resultCode, code)
                }
            }
        }

        fun setWeChatAppId(id: String) {
            weChatAppId = id
        }

        @JvmStatic
        fun setQQAppId(id: String) {
            qqAppId = id
        }

        @JvmStatic
        fun setGoogleClientId(id: String) {
            googleClientId = id
        }

        @JvmStatic
        fun setTapAutoAnti(enabled: Boolean) {
            tapAutoAnti = enabled
        }

        class StateListener : LoginEasyListener {

            override fun onSuccess(accountInfo: AccountInfo) {
                listenerMap.values.forEach {
                    it.onSuccess(accountInfo)
                }
            }

            override fun onFail() {
                listenerMap.values.forEach {
                    it.onFail()
                }
            }

            override fun onCancel() {
                listenerMap.values.forEach {
                    it.onCancel()
                }
            }

            override fun onLogout() {
                listenerMap.values.forEach {
                    it.onLogout()
                }
            }

        }

    }

    init {
        // A type already in handlerMap keeps its existing handler, and a null from createHandler
        // leaves that type unavailable.
        AccountInfo.allType().forEach {
            if (containsModel(it)) {
                if (!handlerMap.containsKey(it)) {
                    val handler = BaseHandler.createHandler(it, activity, staticListener)
                    if (handler != null) {
                        handlerMap[it] = handler
                    }
                }
            }
        }
        // Registration happens on every construction, even when no new handler was created.
        listenerMap[activity.javaClass.simpleName] = listener
    }

    private fun containsClass(className: String): Boolean {
        return try {
            // Loading by name shows whether the optional SDK is present; only
            // ClassNotFoundException is turned into false, and other errors propagate.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    private fun containsModel(accountType: Int): Boolean {
        // Types 0–6 map to the SDKs named inline, 99 is always available, and any other type gets
        // no handler.
        return when (accountType) {
            2 -> { // Google
                containsClass("com.google.android.gms.auth.api.signin.GoogleSignIn")
            }
            0 -> { // QQ
                containsClass("com.tencent.tauth.Tencent")
                        && (queryInstalled("com.tencent.tim") || queryInstalled("com.tencent.mobileqq"))
            }
            1 -> { // WeChat
                containsClass("com.tencent.mm.opensdk.openapi.IWXAPI") && queryInstalled("com.tencent.mm")
            }
            3 -> { // Facebook
                containsClass("com.facebook.login.LoginManager")
            }
            4 -> { // OPPO
                containsClass("com.nearme.game.sdk.GameCenterSDK")
            }
            5 -> { // vivo
                containsClass("com.vivo.unionsdk.open.VivoUnionSDK")
            }
            6 -> { // TapTap
                containsClass("com.tapsdk.bootstrap.account.TDSUser")
            }
            99 -> {
                true
            }
            else -> false
        }
    }

    private fun queryInstalled(packageName: String): Boolean {
        val info: PackageInfo?
        return try {
            // A missing package throws NameNotFoundException, which is reported as not installed.
            info = activity.packageManager.getPackageInfo(packageName, 0)
            info != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 检查是否自动登录
     */
    override fun checkAndLogin(): Boolean {
        // Returns at the first handler reporting an automatic login, so later handlers are not
        // checked.
        handlerMap.values.forEach {
            if (it.checkAndLogin()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取当前可用的登录模式
     */
    fun getLoginList(): List<Int> {
        val list = ArrayList<Int>()
        // Returns a copy of the keys, so callers cannot change the handler map through it.
        list.addAll(handlerMap.keys)
        return list
    }

    /**
     * 查看某个模式是否登录了
     */
    override fun isLogin(accountType: Int): Boolean {
        val handler = handlerMap[accountType]
        // A type with no handler counts as not logged in.
        return handler?.isLogin() ?: false
    }

    /**
     * 开始登录操作
     * @param accountType 具体的AccountInfo的一类
     */
    override fun login(accountType: Int) {
        val handler = handlerMap[accountType]
        // A type with no handler is ignored silently.
        handler?.login()
    }

    /**
     * 登出，会登出所有模式
     */
    override fun logout(function: (Boolean) -> Unit) {
        // The callback runs once for each logged-in handler, so it may fire several times, or not
        // at all when no handler is logged in.
        handlerMap.values.forEach {
            if (it.isLogin()) {
                it.logout { result -> function(result) }
            }
        }
    }

    /**
     * Activity回调用
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handlerMap.values.forEach {
            // Every handler receives each result, whatever the requestCode.
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onDestroy() {
        // The identity check stops an older instance from unregistering a newer listener that has
        // since replaced it under the same class name.
        if (listenerMap[activity.javaClass.simpleName] === listener) {
            listenerMap.remove(activity.javaClass.simpleName)
        }
    }

    fun setDebug(debug: Boolean) {
        LoginLog.setDebug(debug)
    }
}
