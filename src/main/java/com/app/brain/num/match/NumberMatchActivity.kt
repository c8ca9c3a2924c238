/*
 * Runs the number-match game's single screen, which switches among an index page, a calendar page
 * and the game page by animating layouts inside one view binding and recording the visible page in
 * pageState. onCreate wires the page listeners and hands one shared SoundPoolPlayer to all three
 * layouts. It then starts billing, registers an ad listener and runs the ranking setup, which can
 * also show the tutorial once. Starting a game hides the bottom menu and sets pageState to game
 * only when that animation ends, while previousState records which page back should return to.
 * Back presses, flings, billing results and settings callbacks all branch on the same state, and
 * applyTheme repaints the header for whichever page is current.
 */
package com.app.brain.num.match

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import app.ads.SceneAdHelper
import app.core.CoreSdk as AppCore
import app.dialog3.DialogFacade.RateDialogFacade
import app.imagezoom.ColorUtil
import app.imagezoom.GameSettings
import app.imagezoom.GestureListener
import app.imagezoom.TouchGestureDetector
import app.imagezoom.setEndListener
import app.report.AppEventTracker
import app.union.Callback2
import app.union.UnionSdk
import app.util.DeviceUtil2 as ClassUtil
import app.util.Logger
import app.util.Md5Hasher
import app.util.PrefsStore
import io.paperdb.Paper
import config.tint

import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.databinding.NmActivityMainBinding
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.LoginDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.dialog.SettingDialog
import com.app.brain.num.match.dialog.TutorialDialog
import com.app.brain.num.match.layout.CalendarLayout
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.IndexLayout
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.PrivacyDialog
import com.app.common.UpdateDialog
import com.app.sdk.AppSdk
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.cyvanix.framework.utils.Tools
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.lib.billing.base.info.BillingEasyResult
import com.selvinor.lib.billing.base.info.PurchaseInfo
import com.selvinor.lib.billing.base.listener.BillingEasyListener

import anim.AnimatorListener

import billing.BillingManager

import listener.AdEventListener

import java.util.Locale

class NumberMatchActivity : BaseActivity() {

    /**
     * Inflated in onCreate before anything else reads it; as a lateinit, any access before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: NmActivityMainBinding

    /**
     * Created in onCreate with R.raw.k and a true flag but not started there; onResume plays it
     * only when music is on, onPause calls schedulePause and onDestroy releases it.
     */
    private lateinit var mediaPlayer: MediaPlayerUtil

    /**
     * Lazy, so it is first built in initSounds during onCreate; the same instance goes to the
     * index, game and calendar layouts and to every TutorialDialog, so they all share one loaded
     * sound set.
     */
    private val soundPoolPlayer by lazy { SoundPoolPlayer(this) }

    private val loginDialog by lazy { LoginDialog(this) }
    /**
     * Holds one of the three PAGE_STATE constants. showIndex and showCalendar return early when it
     * already equals their target, so repeated taps or flings do not replay animations or sounds.
     */
    private var pageState = PAGE_STATE_INDEX

    /**
     * Written only when a game-start menu animation ends, and read only by onBackPressed while in
     * the game. Any value other than index sends the player to the calendar.
     */
    private var previousState: String = PAGE_STATE_INDEX

    /**
     * Makes showTutorialIfNeeded show at most one tutorial per activity instance, even though both
     * loadRankingData and a successful login call it.
     */
    private var tutorialPending = true
    private var initialFocus = true
    /**
     * Lazy, so the forwarding calls in onActivityResult and onDestroy create the instance if
     * nothing else has used it yet.
     */
    private val loginEasy by lazy { LoginEasy(this, LoginListener()) }
    /**
     * Kept as a field so that onDestroy removes the same instance that onCreate added to AppAd.
     */
    private val adListener = AdListener()
    /**
     * Fed from onTouchEvent; SwipeListener turns horizontal flings into switches between the index
     * and calendar pages.
     */
    private val gestureDetector by lazy { TouchGestureDetector(this).apply { listener = SwipeListener() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pages read and write their boards in Paper books from the moment they are built.
        Paper.init(this)
        viewBinding = NmActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        AppSdk.onCreate(this)
        // Uses ColorUtil's night state as it stands at this point. applyTheme, which runs at the
        // end of onCreate, is the call that sets that state from GameSettings.
        applyStatusBarColor(ColorUtil.getBackgroundColor())
        mediaPlayer = MediaPlayerUtil.create(applicationContext, R.raw.k, true)
        Logger.logInfo("【onCreate】data:${intent.getStringExtra("mode")}")
        // A companion field, so it is shared by every instance and stays true after this activity
        // is destroyed.
        isLauncher = true
        initListeners()
        initSounds()
        initBilling()
        // The dialogLayout container is handed over here, and onBackPressed asks AppDialog first
        // whether it used the back press.
        AppDialog.init(findViewById<ViewGroup>(R.id.dialogLayout))

        isOnclickTwoExit()

        // Only a true extra is written. A false or missing extra leaves the stored no-ads setting
        // alone, so a no-ads state recorded earlier is not reset by a plain launch.
        val isNoAd = intent.getBooleanExtra("is_noads", false)
        if (isNoAd) {
            GameSettings.setNoAds(isNoAd)
        }
        AppAd.addListener(adListener)
        // Registers ranking data, may show the update dialog and the index layout, and then tries
        // the tutorial, all before the theme is applied.
        loadRankingData()
        // Runs last, after the layouts have their listeners and sound player; onCreate runs on the
        // main thread, so the runOnUiThread block inside executes straight away.
        applyTheme()
    }

    /**
     * Sets the translucent flag and the color on every call, and then writes systemUiVisibility as
     * a whole value instead of OR-ing it into the old one. Flags from an earlier call therefore do
     * not carry over, and immersive-sticky and hide-navigation are set in every branch.
     */
    private fun applyStatusBarColor(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val api = Build.VERSION.SDK_INT
        window.statusBarColor = color
        if (api >= 23) {
            if (!ColorUtil.isNightMode) {
                // 日间模式：状态栏字体深色
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            } else {
                // 夜间模式：状态栏字体浅色
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        } else {
            // API < 23，无法改变状态栏字体颜色
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * Slides the index out to the left and animates the calendar in. The title and left icon take
     * R.color.e, while the right icon and subtitle are dimmed to R.color.m at night or to the hint
     * color by day, so the highlight moves to the left-hand header item.
     */
    fun showCalendar() {
        if (pageState == PAGE_STATE_CALENDAR) return
        pageState = PAGE_STATE_CALENDAR
        applyStatusBarColor(resources.getColor(R.color.e))
        viewBinding.indexLayout.slideOutLeft()
        viewBinding.calendarLayout.animateShow()
        viewBinding.titleText.setTextColor(resources.getColor(R.color.e))
        tint(viewBinding.iconLeft, resources.getColor(R.color.e))
        if (ColorUtil.isNightMode) {
            tint(viewBinding.iconRight, resources.getColor(R.color.m))
            viewBinding.subtitleText.setTextColor(resources.getColor(R.color.m))
        } else {
            tint(viewBinding.iconRight, ColorUtil.getHintColor())
            viewBinding.subtitleText.setTextColor(ColorUtil.getHintColor())
        }
        soundPoolPlayer.playSound(R.raw.a)
    }

    /**
     * Reverses showCalendar. The subtitle and right icon take R.color.e, and the title and left
     * icon end up with R.color.m at night or the hint color by day, so the highlight moves back to
     * the right-hand item.
     */
    fun showIndex() {
        if (pageState == PAGE_STATE_INDEX) return
        pageState = PAGE_STATE_INDEX
        // The index and game pages use R.color.q for the status bar, and the calendar uses
        // R.color.e.
        applyStatusBarColor(resources.getColor(R.color.q))
        viewBinding.indexLayout.slideInFromLeft()
        viewBinding.calendarLayout.animateHide()
        viewBinding.titleText.setTextColor(resources.getColor(R.color.b))
        viewBinding.subtitleText.setTextColor(resources.getColor(R.color.e))
        tint(viewBinding.iconRight, resources.getColor(R.color.e))
        if (ColorUtil.isNightMode) {
            tint(viewBinding.iconLeft, resources.getColor(R.color.m))
            viewBinding.titleText.setTextColor(resources.getColor(R.color.m))
        } else {
            tint(viewBinding.iconLeft, ColorUtil.getHintColor())
            viewBinding.titleText.setTextColor(ColorUtil.getHintColor())
        }
        soundPoolPlayer.playSound(R.raw.a)
    }

    /**
     * menuCenter leads to the index and menuLeft to the calendar. Each layout gets an inner
     * listener that calls back into this activity's page-switching methods.
     */
    private fun initListeners() {
        viewBinding.menuCenter.setOnClickListener { showIndex() }
        viewBinding.menuLeft.setOnClickListener { showCalendar() }
        viewBinding.indexLayout.setOnIndexListener(IndexListener())
        viewBinding.gameLayout.setOnGameListener(GameListener())
        viewBinding.calendarLayout.setOnCalendarListener(CalendarListener())
    }

    /**
     * Loads all ten raw sounds in one call before the player is handed to any layout.
     */
    private fun initSounds() {
        soundPoolPlayer.loadSounds(
            intArrayOf(
                R.raw.a, R.raw.h, R.raw.i, R.raw.g, R.raw.e,
                R.raw.c, R.raw.f, R.raw.d, R.raw.b, R.raw.j
            )
        )
        viewBinding.indexLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.gameLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.calendarLayout.setSoundPoolPlayer(soundPoolPlayer)
    }

    /**
     * Registers the non-consumable product code "noads", which is the code BillingListener matches
     * to turn ads off. The listener is added before BillingManager.onCreate, so results from the
     * first query reach it.
     */
    private fun initBilling() {
        BillingManager.setDebug(AppCore.isDebug())
        BillingManager.addProductConfig("inapp-non-consumable", "noads")
        BillingManager.addListener(BillingListener())
        BillingManager.onCreate(this)
    }

    private fun refreshRanking() {
        loadRankingData()
    }

    /**
     * Runs on every call, so when a login callback arrives after onCreate, RankingDialog is
     * registered again with that callback's id and the update check runs again.
     */
    private fun setupRanking(id: String, nickName: String?) {
        RankingDialog.register(id, nickName)
        UpdateDialog.checkAndShow(this)
        // Launched from one of the companion games
        val pop = intent.getStringExtra("mode")
        // Any other value or a missing extra leaves the index untouched. onNewIntent does not
        // replace the intent, so each call reads the extra the activity was created with.
        if (pop == "num_pop" || pop == "no_war" || pop == "together") {
            viewBinding.indexLayout.show()
        }
    }

    /**
     * Sets pageState at once, unlike a game start, which waits for its animation; a back press
     * during this exit is therefore handled as the calendar page. The calendar animates in only
     * after the game layout has hidden, and the menu returns to translation 0 and full alpha.
     */
    private fun exitGameToCalendar() {
        pageState = PAGE_STATE_CALENDAR
        viewBinding.gameLayout.hideWithAnimation {
            viewBinding.calendarLayout.animateIn()
        }
        viewBinding.menuBottom.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(GameExitAnimatorListener())
        window.navigationBarColor = Color.parseColor("#ffffff")
        // Matches the color that showCalendar uses.
        applyStatusBarColor(resources.getColor(R.color.e))
    }

    /**
     * Mirrors exitGameToCalendar but leaves the status bar as it is. That color is already
     * R.color.q from the game start, which is also the color showIndex uses.
     */
    private fun exitGameToIndex() {
        pageState = PAGE_STATE_INDEX
        viewBinding.gameLayout.hideWithAnimation {
            viewBinding.indexLayout.fadeInDown()
        }
        viewBinding.menuBottom.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(IndexExitAnimatorListener())
        window.navigationBarColor = Color.parseColor("#ffffff")
    }

    /**
     * The id is the app uuid, and the nickname is the stored "app_common_ranking_name", which is
     * null when nothing has been saved.
     */
    private fun loadRankingData() {
        val id = AppCore.getAppInfo().uuid
        val nickname = PrefsStore.getString("app_common_ranking_name", null)
        setupRanking(id, nickname)
        showTutorialIfNeeded()
    }

    /**
     * A new dialog is built on every call, with a fresh SettingsListener.
     */
    private fun showSettings() {
        SettingDialog(this)
            .setListener(SettingsListener())
            .show()
    }

    private fun showExitAd() {
        val shown = AppAd.showSplash(this) { _, _ ->
            viewBinding.contentLayout.removeView(viewBinding.menuRight)
            loadRankingData()
        }
        if (!shown) {
            loadRankingData()
        }
    }

    private fun showTutorialIfNeeded() {
        // Both the per-instance flag and GameSettings must allow the tutorial. The flag is cleared
        // before the dialog is shown, so a second call is refused even if the dialog is still
        // open.
        if (!tutorialPending || !GameSettings.canShowTutorial()) return
        tutorialPending = false
        TutorialDialog(this)
            .setSoundPoolPlayer(soundPoolPlayer)
            .show()
    }

    /**
     * The game is started first so that its board is being set up while the calendar animates out.
     * pageState becomes game only in onAnimationEnd, so until then back and flings still see the
     * calendar state.
     */
    private fun startGameFromCalendar(configName: String) {
        viewBinding.gameLayout.startGame(configName)
        viewBinding.calendarLayout.animateOut()

        // Moves the menu down by its own height and fades it. For example, a 150 px menu is moved
        // by translationY 150, which takes it fully below its resting place, and the exit methods
        // animate it back to 0.
        viewBinding.menuBottom.animate()
            .translationY(viewBinding.menuBottom.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.showWithAnimation()
                    pageState = PAGE_STATE_GAME
                    previousState = PAGE_STATE_CALENDAR
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
            .start()
        // Applied immediately, not when the animation ends, so the status bar changes before the
        // game page is visible.
        applyStatusBarColor(resources.getColor(R.color.q))
    }

    private fun startGameFromIndex(configName: String) {
        viewBinding.gameLayout.startGame(configName)
        viewBinding.indexLayout.fadeOutUp()

        // Read once before animating, so the target is the menu's height when the game starts.
        val bottomHeight = viewBinding.menuBottom.height.toFloat()
        viewBinding.menuBottom.animate()
            .translationY(bottomHeight)
            .alpha(0f)
            .setListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.showWithAnimation()
                    pageState = PAGE_STATE_GAME
                    previousState = PAGE_STATE_INDEX
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
            .start()
        applyStatusBarColor(resources.getColor(R.color.q))
    }

    /**
     * Unlike showTutorialIfNeeded, this checks neither tutorialPending nor GameSettings, so the
     * tutorial opens every time.
     */
    private fun showTutorial() {
        TutorialDialog(this)
            .setSoundPoolPlayer(soundPoolPlayer)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result through to the login library after the platform handler has seen it.
        loginEasy.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks in order: the dialog stack, then the game page (which plays a click and exits to the
     * page recorded in previousState), then the calendar (which goes to the index). Only on the
     * index page does the exit path run.
     */
    override fun onBackPressed() {
        if (AppDialog.onBackPress()) {
            // handled by dialog stack
        } else if (pageState == PAGE_STATE_GAME) {
            soundPoolPlayer.playSound(R.raw.a)
            if (previousState == PAGE_STATE_INDEX) exitGameToIndex() else exitGameToCalendar()
        } else if (pageState == PAGE_STATE_CALENDAR) {
            showIndex()
        } else {
            // The callback finishes the activity only when it receives true. When the call returns
            // false, meaning no exit dialog was shown, the activity finishes directly.
            val shownPause = UnionSdk.callExitDialog(this, object : Callback2<Boolean> {
                override fun onResult(data: Boolean) {
                    if (data) finish()
                }
            })
            if (!shownPause) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // The login library is shut down before super.onDestroy. The SDK hook, the music release
        // and the removal of the ad listener come after it.
        loginEasy.onDestroy()
        super.onDestroy()
        AppSdk.onDestroy(this)
        mediaPlayer.release()
        AppAd.removeListener(adListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only logs the new extra. getIntent() still returns the launch intent, so the mode check
        // in setupRanking never sees this one.
        Logger.logInfo("【onNewIntent】data:${intent.getStringExtra("mode")}")
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        mediaPlayer.schedulePause()
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        // Music resumes only when the setting is on. Otherwise the player stays in the state that
        // schedulePause left it in.
        if (GameSettings.isMusicOn()) {
            mediaPlayer.play()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Activity.onTouchEvent receives only touches that no view consumed. The detector's result
        // is ignored, and the platform's default handling decides the return value.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (initialFocus && hasFocus) {
            initialFocus = false
        }
    }

    /**
     * Sets night mode from GameSettings first, so that every ColorUtil getter below reflects it.
     * The mediation SDK receives 1 for night and 0 for day, and only when both classes are
     * present. The layouts are released and the backgrounds and header colors are repainted on the
     * UI thread; this runs from onCreate and from the game's night toggle.
     */
    fun applyTheme() {
        ColorUtil.setNightMode(GameSettings.isNight())
        if (ClassUtil.classExists("com.bytedance.msdk.api.v2.GMMediationAdSdk")
            && ClassUtil.classExists("com.app.ad.adapter.gro.more.GroMoreAdapter")
        ) {
            GMMediationAdSdk.setThemeStatus(if (ColorUtil.isNightModeEnabled()) 1 else 0)
        }
        runOnUiThread {
            viewBinding.indexLayout.release()
            viewBinding.gameLayout.release()
            viewBinding.calendarLayout.release()

            viewBinding.adContainer.setBackgroundColor(ColorUtil.getBackgroundColor())
            val menuBackground: Int
            // Night uses drawable i for the content and D0 for both menu buttons, and day uses h
            // and C0. menuLeft and menuCenter always share one background.
            if (ColorUtil.isNightMode) {
                viewBinding.contentLayout.setBackgroundResource(R.drawable.i)
                menuBackground = R.drawable.D0
                viewBinding.menuLeft.setBackgroundResource(menuBackground)
            } else {
                viewBinding.contentLayout.setBackgroundResource(R.drawable.h)
                menuBackground = R.drawable.C0
                viewBinding.menuLeft.setBackgroundResource(menuBackground)
            }
            viewBinding.menuCenter.setBackgroundResource(menuBackground)
            // The game state is colored like the index, because exiting the game returns to either
            // page.
            if (pageState == PAGE_STATE_INDEX || pageState == PAGE_STATE_GAME) {
                viewBinding.subtitleText.setTextColor(resources.getColor(R.color.e))
                viewBinding.titleText.setTextColor(ColorUtil.getHintColor())
                tint(viewBinding.iconLeft, ColorUtil.getHintColor())
            } else if (pageState == PAGE_STATE_CALENDAR) {
                viewBinding.titleText.setTextColor(resources.getColor(R.color.e))
                viewBinding.subtitleText.setTextColor(ColorUtil.getHintColor())
                tint(viewBinding.iconRight, ColorUtil.getHintColor())
            }
        }
    }

    /**
     * Each settings callback plays the click sound except the privacy one. The actions, going by
     * the code: close shows the tutorial, restart opens the privacy activity, privacy jumps
     * through UnionSdk, feedback opens the terms activity, share shows the rate dialog, and rate
     * opens the feedback mail.
     */
    private inner class SettingsListener : SettingDialog.SettingListener {
        /**
         * The click plays before the switch is stored. Playback is started or paused through
         * MediaPlayerUtil.create(this), not through the mediaPlayer field.
         */
        override fun onSoundChanged(enabled: Boolean) {
            soundPoolPlayer.playSound(R.raw.a)
            GameSettings.setMusicSwitch(enabled)
            if (enabled) {
                MediaPlayerUtil.create(this@NumberMatchActivity).play()
            } else {
                MediaPlayerUtil.create(this@NumberMatchActivity).pause()
            }
        }

        override fun onVibrationChanged(enabled: Boolean) {
            // The click plays only after the switch has been stored as enabled, so turning it off
            // is silent.
            GameSettings.setSoundSwitch(enabled)
            if (enabled) {
                soundPoolPlayer.playSound(R.raw.a)
            }
        }

        override fun onCloseClicked() {
            soundPoolPlayer.playSound(R.raw.a)
            showTutorial()
        }

        override fun onRestartClicked() {
            soundPoolPlayer.playSound(R.raw.a)
            PrivacyDialog.startPrivacyActivity(this@NumberMatchActivity)
        }

        override fun onPrivacyClicked() {
            UnionSdk.jumpToLeisure(this@NumberMatchActivity)
        }

        override fun onFeedbackClicked() {
            soundPoolPlayer.playSound(R.raw.a)
            PrivacyDialog.startTermActivity(this@NumberMatchActivity)
        }

        override fun onShareClicked() {
            soundPoolPlayer.playSound(R.raw.a)
            RateDialogFacade.showRate(this@NumberMatchActivity)
        }

        override fun onRateClicked() {
            soundPoolPlayer.playSound(R.raw.a)
            // Formats nm_feedback_title with the default locale, using "v" plus versionName; a
            // versionName of 1.2.0 gives "v1.2.0". R.string.U is the first argument, and the last
            // argument is an empty string.
            Tools.feedback(
                this@NumberMatchActivity,
                resources.getString(R.string.U),
                String.format(Locale.getDefault(),
                    resources.getString(R.string.nm_feedback_title),
                    "v${AppCore.getAppInfo().versionName}"),
                ""
            )
        }
    }

    /**
     * Forwards index-page events: settings opens the shared settings dialog, and a start request
     * runs the index-to-game transition.
     */
    private inner class IndexListener : IndexLayout.IndexListener {
        override fun onSettingsClick() {
            showSettings()
        }

        override fun onStartGame(configName: String) {
            startGameFromIndex(configName)
        }
    }

    private inner class CalendarListener : CalendarLayout.CalendarLayoutListener {
        override fun onBackPressed() {
            // Ignored unless the calendar is showing, so a late calendar back event during a game
            // does not pull up the index.
            if (pageState == PAGE_STATE_CALENDAR) {
                showIndex()
            }
        }

        override fun onStartGame(configName: String) {
            startGameFromCalendar(configName)
        }
    }

    private inner class GameListener : GameLayout.GameLayoutListener {
        /**
         * Nothing is shown when no-ads is set. Otherwise the banner is placed in adContainer, the
         * scene ad for mSceneInfo is requested, and the container is made visible and faded to
         * alpha 1.
         */
        override fun onShow() {
            if (!GameSettings.isNoAds()) {
                AppAd.showBanner(this@NumberMatchActivity, mSceneInfo, viewBinding.adContainer)
                SceneAdHelper.showSceneAd(this@NumberMatchActivity, mSceneInfo)
                viewBinding.adContainer.visibility = View.VISIBLE
                viewBinding.adContainer.animate().alpha(1f).setEndListener { }
            }
        }

        override fun onNightToggle() {
            applyTheme()
        }

        override fun onMenuClick() {
            showSettings()
        }

        /**
         * Runs whether or not ads were shown. The container fades to 0, and only at the end of
         * that fade is the banner hidden and the container set to GONE.
         */
        override fun onBeforeHide() {
            viewBinding.adContainer.animate().alpha(0f)
                .setListener(AdCloseAnimatorListener(this@NumberMatchActivity))
        }

        override fun onBack() {
            // Sends the game's own back button through the same chain as the system back key.
            onBackPressed()
        }

        /**
         * Only onAnimationEnd acts. It hides the banner for the given activity and removes the
         * container from the layout.
         */
        inner class AdCloseAnimatorListener(private val activity: NumberMatchActivity) :
            AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                AppAd.hideBanner(activity)
                viewBinding.adContainer.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        }
    }

    private inner class LoginListener : LoginEasyListener {
        override fun onSuccess(account: AccountInfo) {
            // The !! throws a NullPointerException if the account has no id. The id is hashed with
            // Md5Hasher before it is registered, so logged-in players are registered under the
            // hash and not the raw account id.
            val id = account.getId()!!
            val nickname = account.getName()
            setupRanking(Md5Hasher.md5(id), nickname)
            loginDialog.dismiss()
            // Only success retries the tutorial; failure and cancel just register the uuid without
            // a nickname.
            showTutorialIfNeeded()
        }

        /**
         * Falls back to the device-level uuid with a null nickname and closes the login dialog.
         */
        override fun onFail() {
            val id = AppCore.getAppInfo().uuid
            setupRanking(id, null)
            loginDialog.dismiss()
        }

        override fun onCancel() {
            val id = AppCore.getAppInfo().uuid
            setupRanking(id, null)
            loginDialog.dismiss()
        }

        override fun onLogout() {
        }
    }

    /**
     * Query results and new purchases go through the same path. An unsuccessful result is ignored,
     * and no-ads is only ever set to true here, never cleared.
     */
    private inner class BillingListener : BillingEasyListener {
        override fun onQueryOrder(
            result: BillingEasyResult,
            purchaseList: MutableList<PurchaseInfo>
        ) {
            onPurchases(result, purchaseList)
        }

        override fun onPurchases(
            result: BillingEasyResult,
            purchaseList: MutableList<PurchaseInfo>
        ) {
            if (result.isSuccess) {
                for (purchase in purchaseList) {
                    if (purchase.isValid() && purchase.productList.isNotEmpty()) {
                        // Only the first product of each purchase is checked. A purchase listing
                        // [noads, other] turns ads off, while [other, noads] does not.
                        val product = purchase.getProductList().first()
                        if (product.getCode() == "noads") {
                            GameSettings.setNoAds(true)
                            // Hiding the banner is posted to the UI thread, since the billing
                            // callback is not assumed to arrive there.
                            runOnUiThread { AppAd.hideBanner(this@NumberMatchActivity) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Click, close and show events are each sent as one string under the event name "nm_ad" with
     * the key "data". For example, a close becomes "onAdClose_nm_<type>_<mode>_true" when verify
     * is true. The three failure callbacks do nothing.
     */
    private inner class AdListener : AdEventListener<AdInfo> {

        override fun onAdClick(adInfo: AdInfo) {
            val resultCode =
                "onAdClick_nm_${adInfo.getType()}_${viewBinding.gameLayout.mode}"
            AppEventTracker.dispatchEvent("umeng", "nm_ad", mapOf("data" to resultCode))
        }

        override fun onAdClose(adInfo: AdInfo, verify: Boolean) {
            val resultCode =
                "onAdClose_nm_${adInfo.getType()}_${viewBinding.gameLayout.mode}_$verify"
            AppEventTracker.dispatchEvent("umeng", "nm_ad", mapOf("data" to resultCode))
        }

        override fun onAdShow(adInfo: AdInfo) {
            val resultCode =
                "onAdShow_nm_${adInfo.getType()}_${viewBinding.gameLayout.mode}"
            AppEventTracker.dispatchEvent("umeng", "nm_ad", mapOf("data" to resultCode))
        }

        override fun onAdError(adInfo: AdInfo, message: String) {
        }

        override fun onAdLoadFail(adInfo: AdInfo, message: String) {
        }

        override fun onAdShowFail(adInfo: AdInfo, message: String) {
        }

        /**
         * Paints each ViewGroup with the card color and recurses into child groups. Plain
         * TextViews get the text color, and other views are left as they are.
         */
        fun tintViews(viewGroup: ViewGroup) {
            val childCount = viewGroup.childCount
            viewGroup.setBackgroundColor(ColorUtil.getCardColor())
            for (i in 0 until childCount) {
                val childAt = viewGroup.getChildAt(i)
                if (childAt is ViewGroup) {
                    tintViews(childAt)
                } else if (childAt is TextView) {
                    childAt.setTextColor(ColorUtil.getTextColor())
                }
            }
        }
    }

    private class GameExitAnimatorListener : AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

    }

    private class IndexExitAnimatorListener : AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

    }

    /**
     * A positive velocityX switches from the calendar to the index, and zero or negative switches
     * from the index to the calendar. A purely vertical fling with velocityX 0 on the index
     * therefore opens the calendar. Flings on the game page change nothing.
     */
    private inner class SwipeListener : GestureListener() {
        override fun onFling(velocityX: Float, velocityY: Float) {
            if (velocityX > 0) {
                if (pageState == PAGE_STATE_CALENDAR) {
                    showIndex()
                }
            } else {
                if (pageState == PAGE_STATE_INDEX) {
                    showCalendar()
                }
            }
        }

        override fun onDrag(moveX: Float, moveY: Float, sumX: Float, sumY: Float) {
        }

        override fun onDirectionChange(direction: Int) {
        }

    }

    /**
     * The page states are plain strings compared with ==, so pageState and previousState must only
     * ever hold these three constants.
     */
    companion object {
        private const val PAGE_STATE_INDEX = "index"
        private const val PAGE_STATE_GAME = "game"
        private const val PAGE_STATE_CALENDAR = "calendar"

        /**
         * One scene id, "NumberMatch", is shared by the banner and the scene ad shown in
         * GameListener.onShow.
         */
        val mSceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("NumberMatch").build()

        var isLauncher = false

        /**
         * Built once, when the class's static state is initialized. That requires AppCore's
         * context to be ready at that point, and Typeface.createFromAsset throws if font/Arial.ttf
         * is missing from assets.
         */
        val typeface: Typeface = Typeface.createFromAsset(AppCore.getContext().assets, "font/Arial.ttf")

    }
}
