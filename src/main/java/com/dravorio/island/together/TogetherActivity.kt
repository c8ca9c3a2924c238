/*
 * Hosts the app's pages as a PageDocker activity and runs startup work around them: privacy
 * consent, login, theme and status bar, background music, and a one-time copy of level-completion
 * flags into GameStore. onCreate either shows the privacy dialog, whose accept path logs in, or
 * logs in directly. LoginListener then stores the account, starts music and passes the uid to the
 * ad helper and the ranking facade. themeReceiver is registered in onCreate and unregistered in
 * onDestroy. Lifecycle callbacks forward to AppSdk and pause or resume music, and music resumes
 * only after a successful login.
 */
package com.dravorio.island.together

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.CoreSdk
import app.dialog3.DialogFacade.RankingDialogFacade
import app.gesture.GameStore
import app.gesture.LandSettings
import app.util.DeviceUtil2
import app.util.ImageLoader
import app.util.SdkThreadDispatcher
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.sdk.AppSdk
import com.bytedance.mtesttools.api.TTMediationTestTool
import com.weltalia.page.BasePageActivity
import com.weltalia.page.PageDocker
import com.dravorio.island.together.info.account.LandAccountInfo
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.IndexBgView
import com.dravorio.island.together.utils.MediaPlayerUtil
import com.tapsdk.antiaddictionui.AntiAddictionUIKit
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import event.Analytics
import event.Event
import event.EventBus
import event.EventListener
import privacy.PrivacyDialogListener
import kotlin.system.exitProcess

class TogetherActivity : PageDocker() {

    /**
     * 0 for the index tab and 1 for the challenge tab. The click handlers change it only on a real
     * switch, so analytics are posted once per change.
     */
    private var currentPage = 0
    /**
     * Set to true only in LoginListener.onSuccess; onResume checks it before playing music.
     */
    private var loggedIn = false

    /**
     * Built on the first getLoginEasy call, with a LoginListener that receives the login results.
     */
    private val loginEasyLazy = lazy { LoginEasy(this, LoginListener()) }

    /**
     * Listens in the "main" namespace. "changeTheme" re-themes the background through
     * runOnUiThread, and "login" starts a TYPE_TAPTAP login.
     */
    inner class ThemeReceiver : EventListener() {
        override fun onGetNameSpace(): String {
            return "main"
        }

        override fun onReceive(event: Event) {
            if (event.getName() == "changeTheme") {
                runOnUiThread {
                    onThemeChange(AppTheme.theme)
                }
            } else if (event.getName() == "login") {
                getLoginEasy().login(AccountInfo.TYPE_TAPTAP)
            }
        }

    }

    private val themeReceiver = ThemeReceiver()

    /**
     * Created on first use through getMediaPlayerUtil, which happens on a successful login or when
     * the activity pauses.
     */
    private val mediaPlayerLazy = lazy {
        MediaPlayerUtil.create(this, R.raw.bg_music, true)
    }

    companion object {
        val adSceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("together")
            .setAdId("together")
            .build()

        val DEF_NOADS_MIN = 10

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppSdk.onCreate(this)
        AppAd.splashOnResume = false
        // Registered before any login starts, so "changeTheme" and "login" events are received
        // from then on.
        EventBus.register(themeReceiver)

        // Without prior consent, refusing finishes the activity and exits the process. Accepting
        // records consent and then logs in with splash set to true. The back press is ignored.
        if (!AppSdk.isAgreePrivacy()) {
            val activity = this
            AppSdk.showPrivacyDialog(this, object : PrivacyDialogListener {
                override fun onBackPressed() {

                }

                override fun onRefuse() {
                    activity.finish()
                    exitProcess(0)
                }

                override fun onAccept() {
                    AppSdk.agreePrivacy(activity)
                    checkLogin(true)
                }
            })
        } else {
            checkLogin(false)
        }

        // Both tabs only update currentPage and post a "startPage" analytics event.
        findViewById<TextView>(R.id.vIndex).setOnClickListener {
            onIndexClick(it)
        }
        findViewById<TextView>(R.id.vChallenge).setOnClickListener {
            onChallengeClick(it)
        }
        //数据搬迁
        if (LandSettings.isCompleteDataMove) {
            val activity = this
            // Runs on SdkThreadDispatcher. For each pair it opens the preferences file
            // "levels_is_complete_<a>_<b>", so the pair (6, 9) opens "levels_is_complete_6_9", and
            // copies every Boolean entry into GameStore under the same key, skipping other value
            // types. The flag is cleared only after all files are processed, so a pass that is cut
            // off repeats on the next launch.
            SdkThreadDispatcher.dispatch {
                arrayOf(
                    intArrayOf(6, 9),
                    intArrayOf(7, 10),
                    intArrayOf(8, 12),
                    intArrayOf(9, 13),
                    intArrayOf(10, 15),
                    intArrayOf(11, 16),
                    intArrayOf(12, 18),
                    intArrayOf(13, 19),
                    intArrayOf(14, 21),
                    intArrayOf(15, 23),
                    intArrayOf(30, 30),
                    intArrayOf(35, 35),
                    intArrayOf(50, 50)
                ).forEach {
                    val gameId = "${it[0]}_${it[1]}"
                    val keyValues =
                        activity.getSharedPreferences("levels_is_complete_$gameId", MODE_PRIVATE)
                            .getAll()
                    keyValues.entries.forEach {
                        val id = it.key
                        val complete = it.value
                        if (complete is Boolean) {
                            GameStore.saveBoolean(id, complete)
                        }
                    }
                }
                LandSettings.isCompleteDataMove = false
            }
        }
    }


    /**
     * Ends with exitProcess(0), so destroying this activity stops the whole process after the SDK,
     * the login helper and the event listener are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppSdk.onDestroy(this)
        getLoginEasy().onDestroy()
        EventBus.unregister(themeReceiver)
        exitProcess(0)
    }

    override fun initContentView() {
        setContentView(R.layout.activity_together)
        // The status bar is styled from the current theme's colours each time the content view is
        // set up.
        applyStatusBar(AppTheme.theme.colors.statusBarColor())
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun applyStatusBar(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        val currentApiVersion = Build.VERSION.SDK_INT
        window.setStatusBarColor(color)

        val dark = AppTheme.isDark()
        // On M and above, a light theme requests dark status bar icons through
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and a dark theme uses LAYOUT_STABLE instead. Both add
        // the immersive-sticky and hidden-navigation flags, which are the only flags below M.
        val option = if (currentApiVersion >= Build.VERSION_CODES.M) {
            (if (!dark)
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE) or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window.getDecorView().setSystemUiVisibility(option)
    }


    override fun getPageContainer(): FrameLayout? {
        return findViewById(R.id.vPageContainer)
    }

    override fun getIndexPage(): Class<out BasePageActivity> {
        // Sets the debug flag from CoreSdk before naming IndexPageActivity as the first page.
        setDebug(CoreSdk.isDebug())
        return IndexPageActivity::class.java
    }

    private fun onThemeChange(theme: AppTheme.Theme) {
        findViewById<IndexBgView>(R.id.vIndexBg).applyTheme(theme)
    }

    private fun onIndexClick(v: View) {
        if (currentPage != 0) {
            currentPage = 0
            Analytics.postEvent("startPage", "index")
        }
    }

    private fun onChallengeClick(v: View) {
        if (currentPage != 1) {
            currentPage = 1
            Analytics.postEvent("startPage", "challenge")
        }
    }

    fun getLoginEasy(): LoginEasy {
        return loginEasyLazy.value
    }

    fun getMediaPlayerUtil(): MediaPlayerUtil {
        return mediaPlayerLazy.value
    }

    fun loadImage(imageView: ImageView, url: String) {
        ImageLoader.getInstance().displayFile(imageView, url)
    }

    fun launchTestTools(context: Context) {
        // The class is looked up by name first, so TTMediationTestTool is called only when that
        // library is present at runtime. Its images load through loadImage.
        if (DeviceUtil2.classExists("com.bytedance.mtesttools.api.TTMediationTestTool")) {
            val activity = this
            TTMediationTestTool.launchTestTools(context) { imageView, url ->
                activity.loadImage(imageView, url)
            }
        }

    }

    fun startLogin(splash: Boolean) {
        checkLogin(splash)
    }

    /**
     * Whatever splash is, checkAndLogin is tried first. When it returns false, an explicit
     * TYPE_TAPTAP login follows.
     */
    fun checkLogin(splash: Boolean) {
        if (splash) {
            if (!getLoginEasy().checkAndLogin()) {
                getLoginEasy().login(AccountInfo.TYPE_TAPTAP)
            }
        } else {
            if (!getLoginEasy().checkAndLogin()) {
                getLoginEasy().login(AccountInfo.TYPE_TAPTAP)
            }
        }
    }

    inner class LoginListener : LoginEasyListener {
        override fun onSuccess(info: AccountInfo) {
            // A null name, token or id becomes an empty string, and the head URL is passed as it
            // is. The account is stored in LandSettings before music and the ad user id are set.
            val landAccountInfo = LandAccountInfo()
            landAccountInfo.setName(info.getName() ?: "")
            landAccountInfo.setHead(info.getHeadUrl())
            landAccountInfo.setToken(info.getToken() ?: "")
            landAccountInfo.setUid(info.getId() ?: "")
            LandSettings.accountInfo = landAccountInfo
            loggedIn = true
            if (LandSettings.isMusicOn) {
                getMediaPlayerUtil().play()
            }
            CoreSdk.getAdHelper().setUserId(landAccountInfo.getUid())


            // When the first version code is below 180000 and the auto-rename flag is set, only
            // the name is saved. The flag is then cleared, so every later login goes to saveUuid
            // with the uid and name.
            if (CoreSdk.getFirstVersionCode() < 180000 && LandSettings.isAutoRenameOnce) {
                LandSettings.isAutoRenameOnce = false
                RankingDialogFacade.saveName(landAccountInfo.getName())
            } else {
                RankingDialogFacade.saveUuid(landAccountInfo.getUid(), landAccountInfo.getName())
            }
        }

        override fun onCancel() {
            // Cancel and failure both start the anti-addiction flow with whatever user id the ad
            // helper holds at that moment.
            AntiAddictionUIKit.startupWithTapTap(
                this@TogetherActivity,
                CoreSdk.getAdHelper().getUserId()
            )
        }

        override fun onFail() {
            AntiAddictionUIKit.startupWithTapTap(
                this@TogetherActivity,
                CoreSdk.getAdHelper().getUserId()
            )
        }

        override fun onLogout() {

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to LoginEasy so that its login flow can finish.
        getLoginEasy().onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        // Music is paused through schedulePause here. onResume replays it only when the user is
        // logged in and music is on.
        getMediaPlayerUtil().schedulePause()
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        if (loggedIn && LandSettings.isMusicOn) {
            getMediaPlayerUtil().play()
        }
    }
}
