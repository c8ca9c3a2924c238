/*
 * Runs a level-based game from one screen that slides between an index layout, a game layout, a
 * settings page and add-on panels. Taps and game events reach inner listener classes, which open
 * dialogs. Several of those dialogs trade a rewarded video from AppAd for coins, hit points, tips,
 * bombs or a skipped level, granted only in the video's success callback. Two flags, settingOpen
 * and canCloseSetting, record which settings layer is on screen and steer the back button. Level
 * data can be imported from bundled zips into the image table, and only a newer config version is
 * written.
 */
package cn.weltalia.app.no.war

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog.HomeMenuDialog
import app.dialog.GameOverDialog
import app.dialog.LockedCloseDialog
import app.dialog.SettingsDialog
import app.dialog.SimpleDialog
import app.dialog.TalentsDialog
import app.dialog.TwoChoiceDialog
import app.dialog.WinRewardDialog
import app.game.OfflineManager
import app.ixratra.ConfigLoader
import panel.AboutView
import app.widget.FeedbackView
import app.ads.SceneAdHelper
import app.report.AppEventTracker
import app.util.DeviceUtil2
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.ui.HpProgressView
import cn.weltalia.app.no.war.ui.IndexLayout
import cn.weltalia.app.no.war.ui.TutorialsLayout
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.common.PrivacyDialog
import com.app.config.ABTestConfig2
import com.app.sdk.AppRate
import com.google.gson.Gson
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import com.cyvanix.framework.utils.animOnEnd
import com.cyvanix.framework.utils.cleanAnimListener
import com.selvinor.ab.test.ABTest
import app.core.CoreSdk
import java.util.Locale
import app.game.PrefKey
import app.game.ZipUtils
import listener.AdEventListener

class IxraTraActivity : AppActivity() {
    /**
     * Each dialog is built lazily on first access, so creating the activity constructs none of
     * them.
     */
    private val doubleRewardDialog: WinRewardDialog by lazy { WinRewardDialog(this) }
    private val continueDialog: SettingsDialog by lazy { SettingsDialog(this) }
    private val reviveDialog: LockedCloseDialog by lazy { LockedCloseDialog(this) }
    private val skillShopDialog: SimpleDialog by lazy { SimpleDialog(this) }
    private val infoDialog: HomeMenuDialog by lazy { HomeMenuDialog(this) }
    private val soundPlayer: SoundPoolPlayer by lazy { SoundPoolPlayer(this) }
    private val levelDialog: TwoChoiceDialog by lazy { TwoChoiceDialog(this) }
    private val rateDialog: TalentsDialog by lazy { TalentsDialog(this) }

    /**
     * A single instance, so the object registered in onInitView is the same one removed in
     * onDestroy.
     */
    private val adListener = AdListener()

    /**
     * True while the settings page t1 is on screen; onBackPressed then closes it through the s0
     * button.
     */
    var settingOpen = false
    /**
     * True while an add-on panel sits in container k over the settings page; back then calls
     * toggleSettings instead.
     */
    var canCloseSetting = false
    /**
     * Set by onLoadData; until then startGame shows the banner but returns before starting a
     * level.
     */
    var dataLoaded = false

    /**
     * Taken from the is_noads intent extra; when true, startGame skips the banner.
     */
    var noAds = false

    companion object{
        /**
         * One scene shared by the banner and scene-ad calls in this activity, so they report under
         * the same scene id.
         */
        val mSceneInfo: SceneInfo = SceneInfo.Builder()
            .setSceneId("IxraTra")
            .build()
    }

    /**
     * Wires the callbacks of the dialogs; called once from onInitView after both layouts have
     * their listeners.
     */
    private fun initDialogListeners(){
        doubleRewardDialog.setOnTJDialogListener(object : OnTJDialogListener {

            override fun onTJClick(v: View): Int {
                val bt1 = v.id==R.id.U1
                if(bt1){
                    // showRewardVideoById returns false when no video could be shown, and then a
                    // toast and an event are raised instead; the coins are collected only if the
                    // callback later reports success.
                    if(AppAd.showRewardVideoById(this@IxraTraActivity,"noDraw-双倍奖励"){t,isSuccess->
                        if(isSuccess){
                            doubleRewardDialog.collectWinCoins()
                            soundPlayer.playSound(R.raw.b)
                        }
                    }.not()){
                        val msg = getString(R.string.Y)
                        DeviceUtil2.showToast(msg)
                        ABTest.getInstance(null).event("z","过关多倍奖励")
                    }
                }else{
                   // Every other button first tries a scene ad whose completion runs onClick; if
                   // no ad is shown, the action runs right away so the button still works.
                   if(SceneAdHelper.showSceneAd(this@IxraTraActivity, mSceneInfo){
                        onClick(v)
                    }.not()){
                        onClick(v)
                    }
                }
                return super.onTJClick(v)
            }

            override fun onShow(dialog: DialogInterface?, di: Int) {
                super.onShow(dialog, di)
                AppEventTracker.trackUmengMap("userLife", mapOf("data" to "GameWindDialogShow"))
            }

            // Performs the chosen action after the ad step; ids not listed here do nothing.
            fun onClick(v: View){
                when (v.id) {
                    R.id.I -> {
                        findViewById<GameLayout>(R.id.s).resetLevelState()
                        backToIndex()
                        doubleRewardDialog.dismiss()
                    }
                    R.id.G -> {
                        // When the rating prompt is shown, the retry is skipped and the dialog
                        // stays open.
                        if(tryShowRating()){return}
                        findViewById<GameLayout>(R.id.s).retryLevel()
                        doubleRewardDialog.dismiss()
                    }
                    R.id.g -> {
                        rateDialog.show()
                    }
                    R.id.r0 ->{
                        findViewById<GameLayout>(R.id.s).completeLevel()
                        doubleRewardDialog.dismiss()
                    }
                }
            }


        })
        // Only the cancel button has an effect here: it leaves the game for the index screen.
        continueDialog.setOnTJDialogListener(object : OnTJDialogListener {

            override fun onTJClick(v: View): Int {
                when (v.id) {
                    R.id.i0 -> {
                    }
                }
                return super.onTJClick(v)
            }

            override fun onBtContinueClick(v: View) {

            }

            override fun onBtCancelClick(v: View) {
                backToIndex()
            }

        })
        infoDialog.setOnTJDialogListener(object : OnTJDialogListener {

            override fun onTJClick(v: View): Int {
                when (v.id) {
                }
                return super.onTJClick(v)
            }

            override fun onBtCancelClick(v: View) {

            }

        })
        // Shown when a level fails; continue trades a rewarded video for full hit points, and
        // cancel abandons the level.
        reviveDialog.setOnTJDialogListener(object : OnTJDialogListener {

            override fun onBtContinueClick(v: View) {
                if(AppAd.showRewardVideoById(this@IxraTraActivity,"满血复活"){t,isSuccess->
                    if(isSuccess){
                        // Hit points refresh and the dialog closes only on a reported reward, so
                        // an unrewarded video leaves the player on this choice.
                        findViewById<GameLayout>(R.id.s).refreshHp()
                        reviveDialog.dismiss()
                        ABTest.getInstance(null).event("reward_details","满血复活")
                    }
                }.not()){
                    val msg = getString(R.string.Y)
                    DeviceUtil2.showToast(msg)
                    ABTest.getInstance(null).event("ad_fail","满血复活")
                }
            }

            override fun onBtCancelClick(v: View) {
                reviveDialog.dismiss()

                backToIndex()
            }

        })


        rateDialog.listener = object : TalentsDialog.LevelUpListener {

            override fun onLevelUp() {
                findViewById<IndexLayout>(R.id.v).refreshCoins()
                soundPlayer.playSound(R.raw.e)
                doubleRewardDialog.playTutorialHint()
            }
        }

    }

    /**
     * Called from the index menu with the chosen mode.
     */
    private fun startGame(mode:Int){
        AppEventTracker.trackUmengMap("userLife", mapOf("data" to "intoGame"))
        if(noAds.not()){
            // The banner is shown before the dataLoaded check, so it appears even when no level
            // starts.
            findViewById<LinearLayoutCompat>(R.id.a).visibility = View.VISIBLE
            AppAd.showBanner(
                this, mSceneInfo,
                findViewById<LinearLayoutCompat>(R.id.a)
            )
        }

        if(dataLoaded.not()){return}
        // Only MODEL_POP is tracked under the first name; every other mode is tracked under the
        // second.
        val modeName = if(mode==GameLayout.MODEL_POP){"消除"}else{ "经典"}
        AppEventTracker.trackUmengMap("game_model", mapOf("data" to modeName))

        findViewById<GameLayout>(R.id.s).startLevel(mode)


        // The level starts at once, but the slide to the game layout waits 320 ms.
        handler.postDelayed({
            showGameAfterDelay()
        },320)
    }

    /**
     * Slides the index layout out to the left and the game layout in from the right.
     */
    private fun showGameAfterDelay(){
        val indexView = findViewById<IndexLayout>(R.id.v)
        val gameView = findViewById<GameLayout>(R.id.s)
        slideInPanel(indexView, gameView) {
            findViewById<IndexLayout>(R.id.v).javaClass
        }
    }

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        ConfigLoader.loadConfig()
        // A missing extra reads as false, so ads stay on by default; the value is also stored in
        // IS_REMOVE_AD.
        noAds = intent.getBooleanExtra("is_noads",false)
        PrefKey.IS_REMOVE_AD.set(noAds)
    }

    override fun onInitView() {
        AppAd.setEnabled(true)
        // The content view must be set before any findViewById below can find its views.
        setContentView(R.layout.a)


        findViewById<IndexLayout>(R.id.v).listener = IndexListener()
        findViewById<GameLayout>(R.id.s).listener = GameListener()
        initDialogListeners()

        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.k0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.l0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.t0),false)
        initSettings()

        // The sounds are loaded once into one pool, and the same instance is handed to both
        // layouts.
        soundPlayer.loadSounds(intArrayOf(R.raw.d,R.raw.a,R.raw.b,R.raw.e))
        findViewById<IndexLayout>(R.id.v).setSoundPool(soundPlayer)
        findViewById<GameLayout>(R.id.s).setSoundPool(soundPlayer)

        // Paired with removeListener in onDestroy.
        AppAd.addListener(adListener)
    }

    private var isFirstFocus = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first gain of focus starts the clouds; later focus changes return early, so
        // each cloud gets one infinite animator rather than a new one each time.
        if(isFirstFocus&&hasFocus){
            isFirstFocus = false

        }else{
            return
        }

        val sliver = findViewById<AppCompatImageView>(R.id.z)
        startCloudLeft(sliver)

        val golden = findViewById<AppCompatImageView>(R.id.A)
        startCloudRight(golden)
    }

    override fun onLoadData() {
        dataLoaded = true

    }

    /**
     * Sets up the settings page: click feedback on its image buttons, a handler for each row, and
     * switch icons matched to the stored values.
     */
    private fun initSettings(){



        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.s0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.i0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.u0),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.x0),false)

        val rl = findViewById<RelativeLayout>(R.id.m1)
        rl.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.s0).setOnClickListener { closeSettingBg(it) }
        findViewById<AppCompatImageView>(R.id.i0).setOnClickListener { onMusicToggle(it) }
        findViewById<AppCompatImageView>(R.id.u0).setOnClickListener { onSoundToggle(it) }
        findViewById<AppCompatImageView>(R.id.x0).setOnClickListener { onShockToggle(it) }
        findViewById<RelativeLayout>(R.id.l1).setOnClickListener { onFeedbackClick(it) }
        findViewById<RelativeLayout>(R.id.r1).setOnClickListener { onDummyClick(it) }
        findViewById<RelativeLayout>(R.id.p1).setOnClickListener { onResetClick(it) }
        findViewById<RelativeLayout>(R.id.o1).setOnClickListener { onRateClick(it) }
        findViewById<RelativeLayout>(R.id.k1).setOnClickListener { onShowAboutClick(it) }
        findViewById<RelativeLayout>(R.id.n1).setOnClickListener { onPrivacyClick(it) }
        findViewById<RelativeLayout>(R.id.q1).setOnClickListener { onTermsClick(it) }

        // Passing false only syncs the icons with the stored values, without flipping them.
        refreshMusicSwitch(false)
        refreshSoundSwitch(false)
        refreshShockSwitch(false)
    }

    /**
     * Fades the s1 overlay out over 180 ms, then slides settings out and the index back;
     * settingOpen clears only when that slide ends.
     */
    private fun closeSettingBg(v: View) {
        findViewById<View>(R.id.s1).alpha = 1f
        findViewById<View>(R.id.s1).animate().alpha(0f).setDuration(180).setStartDelay(0).animOnEnd {
            val indexView = findViewById<View>(R.id.t1)
            val gameView =  findViewById<IndexLayout>(R.id.v)
            slideBetween(indexView, gameView,{
                settingOpen = false
            })
        }
    }

    private fun onMusicToggle(v: View) {
        if(Tools.cantOnclik())return
        // refreshMusicSwitch flips the state and shows the new icon; the returned value then
        // drives playback and is stored last.
        val on = refreshMusicSwitch(true)
        val player = MediaPlayerUtil.create(context)
        if(on){
            player.play()
        }else{
            player.release()
        }
        PrefKey.SETTING_MUSIC_SWITCH.setValue(on)
    }

    private fun onTermsClick(v: View) {
        if(Tools.cantOnclik())return
        PrivacyDialog.startTermActivity(this)
    }
    private fun onSoundToggle(v: View) {
        if(Tools.cantOnclik())return
        val on = refreshSoundSwitch(true)
        PrefKey.SETTING_SOUND_SWITCH.setValue(on)
    }

    private fun onShockToggle(v: View) {
        if(Tools.cantOnclik())return
        val on = refreshShockSwitch(true)
        PrefKey.SETTING_SHOCK_SWITCH.setValue(on)
    }

    /**
     * Panels open through addPanel, which slides them over the settings page.
     */
    private fun onFeedbackClick(v: View) {
        if(Tools.cantOnclik())return
        val p = FeedbackView(v.context)
        addPanel(p)
    }

    // Only debounces; this row has no action of its own
    fun onDummyClick(v: View) {
        Tools.cantOnclik()
    }

    private fun onResetClick(v: View) {
        if(Tools.cantOnclik())return
        // The dialog resets the levels only when its continue button is pressed.
        ResetLevelDialog(context).show()
    }

    private fun onRateClick(v: View) {
        if(Tools.cantOnclik())return
        rate()
    }

    private fun rate() {
        AppRate.rate()
    }

    private fun onShowAboutClick(v: View) {
        if(Tools.cantOnclik())return
        val p = AboutView(this)
        addPanel(p)
    }

    private fun onPrivacyClick(v: View) {
        if(Tools.cantOnclik())return
        PrivacyDialog.startPrivacyActivity(this)
    }
    /**
     * Starting through post delays the animator until after layout, when the view's width is no
     * longer zero.
     */
    private fun startCloudRight(cloudMan: ImageView) {
        cloudMan.post {
            animateCloudRight(cloudMan)
        }
    }

    /**
     * Moves the cloud from one cloud width left of its laid-out place to one screen width right of
     * it, restarting forever at constant speed. Example: a 200 px cloud on a 1080 px screen covers
     * 1280 px in 28 s, about 46 px per second.
     */
    private fun animateCloudRight(cloudMan: ImageView) {
        val cloudWidth = cloudMan.width.toFloat()
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val animator = ObjectAnimator.ofFloat(cloudMan, "translationX", -cloudWidth, screenWidth)
        val duration = 28000L
        animator.duration = duration
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.RESTART
        animator.interpolator = LinearInterpolator()
        animator.start()
    }
    private fun startCloudLeft(cloudMan:ImageView) {
        cloudMan.post {
            animateCloudLeft(cloudMan)
        }
    }

    /**
     * Runs the opposite way, from one cloud width right to one screen width left, over 18.2 s.
     * With the same 200 px cloud and 1080 px screen that is 1280 px at about 70 px per second, so
     * the two clouds drift at different speeds.
     */
    private fun animateCloudLeft(cloudMan: ImageView) {
        val cloudWidth = cloudMan.width.toFloat()
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val animator = ObjectAnimator.ofFloat(cloudMan, "translationX", cloudWidth, -screenWidth )
        val duration = 18200L
        animator.duration = duration
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.RESTART
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * Shows a panel at full size in container k, over the settings page.
     */
    private fun addPanel(p: ViewGroup) {
        val icon = p.findViewById<ImageView>(R.id.w)
        // The panel's own w icon, when it has one, closes the panel through toggleSettings.
        icon?.setOnClickListener {
            toggleSettings()
        }
        icon?.let {
            Tools.setOnclickBackground(it,false)
        }

        // A width and height of -1 are MATCH_PARENT.
        findViewById<FrameLayout>(R.id.k).addView(p, -1, -1)
        val indexView = findViewById<View>(R.id.t1)
        val settingView = findViewById<FrameLayout>(R.id.k)
        slideInPanel(indexView,settingView){
            // After the slide, back closes the panel rather than the settings page, and the banner
            // stays hidden while the panel is up.
            canCloseSetting = true
            settingOpen = false

            val adView = findViewById<LinearLayoutCompat>(R.id.a)
            adView.visibility = View.INVISIBLE
            AppAd.hideBanner(this)
        }

    }

    /**
     * Reads the stored switch, flips it when chane is true, and shows the matching icon, but does
     * not save. Example: stored true with chane true gives false and icon y0; the caller stores
     * the returned value.
     */
    private fun refreshMusicSwitch(chane:Boolean):Boolean{
        var on = PrefKey.SETTING_MUSIC_SWITCH.value<Boolean>()
        if(chane){ on=!on }

        if(on){
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.x0)
        }else{
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.y0)
        }
        return on
    }


    /**
     * Same pattern for sound, with icons W0 and X0.
     */
    private fun refreshSoundSwitch(chane:Boolean):Boolean{
        var on = PrefKey.SETTING_SOUND_SWITCH.value<Boolean>()
        if(chane){ on=!on }
        if(on){
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.W0)
        }else{
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.X0)
        }
        return on
    }

    /**
     * Same pattern for the shock switch, with icons g1 and h1.
     */
    private fun refreshShockSwitch(chane:Boolean):Boolean{
        var on = PrefKey.SETTING_SHOCK_SWITCH.value<Boolean>()
        if(chane){ on=!on }
        if(on){
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.g1)
        }else{
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.h1)
        }
        return on
    }

    private inner class IndexListener: IndexLayout.IndexLayoutListener {
        override fun onClick(v: View) {
            when(v.id){
                // Hides the rate row when AppRate reports rating is not possible, then slides the
                // settings page in; s1 fades in over 580 ms after a 280 ms delay.
                R.id.X->{
                    if(AppRate.canRate().not()){
                        findViewById<RelativeLayout>(R.id.o1).visibility = View.GONE
                    }
                    val gameView = findViewById<IndexLayout>(R.id.v)
                    val indexView = findViewById<ViewGroup>(R.id.t1)
                    slideInPanel(gameView, indexView){
                        settingOpen = true
                    }
                    findViewById<View>(R.id.s1).alpha = 0f
                    findViewById<View>(R.id.s1).animate().alpha(1f).setDuration(580).startDelay = 280
                    findViewById<View>(R.id.s1).animate().cleanAnimListener()
                }
                R.id.v0->{
                    rateDialog.show()
                }


                R.id.e->{

                    levelDialog.show()
                }
            }
        }

        override fun onMenuAction(mode:Int) {

            startGame(mode)
        }
    }

    private inner class GameListener: GameLayout.GameLayoutListener{
        override fun onInit(config: GameViewNew.CanvasConfig) {
            // Only level "001" runs the tutorial; CAN_SHOW_TUTORIALS is cleared before the welcome
            // group is shown.
            if(LevelManager.getCurrentLevelName() == "001" ){
                PrefKey.CAN_SHOW_TUTORIALS.set(false)
                findViewById<TutorialsLayout>(R.id.v1).showStep(findViewById<GameLayout>(R.id.s), TutorialsLayout.GROUP_WELCOME)
            }
        }

        override fun onLevelFail() {
            reviveDialog.show()
        }

        override fun onLevelEot(coin: Int,isPassed:Boolean) {
            // Passes the coins, the pass state and whether a rewarded video is ready.
            doubleRewardDialog.showWinResult(coin, AppAd.hasVideo(this@IxraTraActivity),isPassed)
        }


        override fun onMissed() {
            if(LevelManager.getCurrentLevelName() == "001" ){
                val tutorialsView = findViewById<TutorialsLayout>(R.id.v1)
                tutorialsView.autoAdvanceFirstGroup()
            }
        }

        /**
         * Returns whether the video was shown; the tip count grows only in the callback after a
         * reward. Example: 2 stored tips become 5, which are saved and pushed to the game layout.
         */
        override fun canBuyTip(): Boolean {
            return AppAd.showRewardVideoById(this@IxraTraActivity,"获取放大镜"){t,isSuccess->
                if(isSuccess){
                    val nowCount = PrefKey.SKILL_TIP_NUM.value<Int>() + 3
                    PrefKey.SKILL_TIP_NUM.setValue(nowCount)
                    findViewById<GameLayout>(R.id.s).updateTipCount(nowCount)
                    ABTest.getInstance(null).event("reward_details",mapOf("data" to "放大镜","level1" to LevelManager.getCurrentLevelName()))
                }
            }
        }

        /**
         * Same flow as canBuyTip, but a reward adds one bomb, so 0 becomes 1.
         */
        override fun canBuyBomb(): Boolean {
            return AppAd.showRewardVideoById(this@IxraTraActivity,"获取炸弹"){t,isSuccess->
                if(isSuccess){
                    val nowCount = PrefKey.SKILL_BOMB_NUM.value<Int>() + 1
                    PrefKey.SKILL_BOMB_NUM.setValue(nowCount)
                    findViewById<GameLayout>(R.id.s).updateBombCount(nowCount)
                    ABTest.getInstance(null).event("reward_details",mapOf("data" to "炸弹","level2" to LevelManager.getCurrentLevelName()))
                }
            }
        }

        override fun onCoinGained() {
            if(LevelManager.getCurrentLevelName() == "001" ){
                findViewById<TutorialsLayout>(R.id.v1).autoAdvanceSecondGroup()
            }
        }

        override fun onClick(v: View) {
            when(v.id){
                R.id.t0->{

                    // The listener is replaced on every tap, so only the latest one is attached.
                    skillShopDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onBtContinueClick(v: View) {
                            super.onBtContinueClick(v)
                            if(AppAd.showRewardVideoById(this@IxraTraActivity,"跳关"){t,isSuccess->
                                if(isSuccess){
                                    findViewById<GameViewNew>(R.id.t).skipLevel()
                                }
                            }.not()){
                                val msg = getString(R.string.Y)
                                DeviceUtil2.showToast(msg)
                            }
                        }
                    })
                    skillShopDialog.show()
                }
                R.id.o0->{
                    continueDialog.show()
                }
            }
        }

    }

    /**
     * Releases the dialogs and the sound pool, closes the game database and unregisters the ad
     * listener, all before the base teardown.
     */
    override fun onDestroy() {
        doubleRewardDialog.destroy()
        continueDialog.destroy()
        soundPlayer.release()
        reviveDialog.destroy()
        skillShopDialog.destroy()
        levelDialog.destroy()
        rateDialog.destroy()
        getGameSql().close()
        AppAd.removeListener(adListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<IndexLayout>(R.id.v).javaClass
    }

    /**
     * Every return to the screen refreshes the index background and settles offline time.
     */
    override fun onResume() {
        super.onResume()
        findViewById<IndexLayout>(R.id.v).updateBackground()
        OfflineManager.settleOfflineTime()

    }

    override fun onBackPressed() {
        // Back is routed by what is on screen: the game's o0 button while the game layout is
        // visible, then the settings close button s0, then closing a panel, and only otherwise the
        // default behaviour.
        val backView = if(findViewById<GameLayout>(R.id.s).visibility==View.VISIBLE){
            findViewById<AppCompatImageView>(R.id.o0)
        }else if(settingOpen){
            findViewById<AppCompatImageView>(R.id.s0)
        }else if(canCloseSetting){
            toggleSettings()
            return
        }else {
            super.onBackPressed()
            return
        }
        // callOnClick runs the button's click handler, so back acts like a tap on that button.
        backView.callOnClick()
    }

    /**
     * Slides container k out to the right and the settings page t1 back in; when the slide ends
     * the panel views are removed and the flags return to settings-open.
     */
    private fun toggleSettings() {
        val settingView = findViewById<FrameLayout>(R.id.k)
        val bg =  settingView.findViewById<View>(R.id.b)
        val gameView = findViewById<FrameLayout>(R.id.k)
        val indexView = findViewById<View>(R.id.t1)
        if (bg != null) {
            slideBetween(gameView,indexView,{
                canCloseSetting = false
                settingOpen = true
                findViewById<FrameLayout>(R.id.k).removeAllViews()
            })
        } else {
            slideBetween(gameView,indexView,{
                canCloseSetting = false
                settingOpen = true
                findViewById<FrameLayout>(R.id.k).removeAllViews()
            })
        }

    }

    /**
     * Leaves a level: hides the banner, resets hit points, ends any tutorial and slides the game
     * layout out, refreshing the index background once the slide ends.
     */
    fun backToIndex(){
        AppAd.hideBanner(context)
        val adView = findViewById<LinearLayoutCompat>(R.id.a)
        adView.visibility = View.INVISIBLE
        findViewById<HpProgressView>(R.id.u).resetHp()
        findViewById<TutorialsLayout>(R.id.v1).skipTutorial()
        val gameView = findViewById<GameLayout>(R.id.s)
        val indexView = findViewById<IndexLayout>(R.id.v)

        slideBetween(gameView, indexView,{
            findViewById<IndexLayout>(R.id.v).updateBackground()
        })

    }

    /**
     * Pushes from one screen width to the right and hides it at the end, while to returns to
     * translation 0. Because slideInPanel left the earlier view at minus the width, to slides back
     * in from the left. Example on a 1080 px screen: from moves 0 to 1080 and to moves -1080 to 0.
     */
    private fun slideBetween(from: View, to:View, animEndCallback:()->Unit){
        val dpi = DeviceUtil.getScreenWidth().toFloat()
        from.animate().translationX(dpi).animOnEnd {
            from.visibility = View.INVISIBLE
            // Clears the end listener so it is not kept for later animations on this view.
            from.animate().cleanAnimListener()
            animEndCallback()
        }

        to.animate().translationX(0f)
    }

    /**
     * Places to one screen width to the right, makes it visible and slides it to 0, while from
     * moves to minus one screen width; the callback runs once to arrives. Example on a 1080 px
     * screen: to goes 1080 to 0 and from goes 0 to -1080.
     */
    private fun slideInPanel(from: View, to: ViewGroup,animEndCallback:()->Unit){
        val dpi = DeviceUtil.getScreenWidth().toFloat()
        to.translationX = dpi
        to.visibility = View.VISIBLE
        to.animate().translationX(0f).animOnEnd {
            to.animate().cleanAnimListener()
            animEndCallback()
        }
        // Also runs the layout animation on to's children, if one is set.
        to.startLayoutAnimation()

        from.animate().translationX(-dpi)
    }

    /**
     * Records each ad show under two event names, with the ad type prefixed by ixraTra_; the other
     * callbacks do nothing.
     */
    private inner class AdListener: AdEventListener<AdInfo>{
        override fun onAdShow(adInfo: AdInfo) {

            AppEventTracker.trackUmengMap("nn_war_ad", mapOf("data" to "ixraTra_${adInfo.type}"))

            AppEventTracker.trackUmengMap("ad_show", mapOf("data" to "ixraTra_${adInfo.type}"))

        }

        override fun onAdLoadFail(adInfo: AdInfo, msg: String) {
        }

        override fun onAdClose(adInfo: AdInfo, isReward: Boolean) {
        }

        override fun onAdShowFail(adInfo: AdInfo, msg: String) {
        }

        override fun onAdError(adInfo: AdInfo, msg: String) {
        }
    }

    /**
     * Runs loadLocalConfig on an IO thread, so the callback also runs off the main thread.
     */
    private fun runAsync(c:()->Unit){
        RxJavaUtil.runOnIOThread{
            loadLocalConfig(c)
        }
    }

    // Copies each bundled resource zip out of the assets, unpacks it and imports the levels
    private fun loadLocalConfig( callBack:()->Unit){
        val assetsInputSteam = Tools.getAssetsInputSteam("local.config")
        // Without the local.config asset nothing is imported and callBack is never called.
        if (assetsInputSteam != null) {
            try {
                val text = FileUtil.Reader.readToText(assetsInputSteam)
                val configInfo = Gson().fromJson(text, ConfigInfo::class.java)
                if (configInfo != null) {
                    for (zipName in configInfo.resZipList) {
                        val zipPath = ConstantUtil.getFilesPath() + zipName
                        val resOutPath = ConstantUtil.getImageFilesPath()
                        FileUtil.copyFile(Tools.getAssetsInputSteam(zipName), zipPath)
                        // Each zip is unpacked with a fixed password into the image folder;
                        // saveConfig and callBack run once for every zip that unpacks
                        // successfully.
                        ZipUtils.unzipWithPassword(zipPath, "123aaaaddcccczm", resOutPath) { isSuccess ->
                            if (isSuccess) {
                                // Example: with a stored version of 3 and a config version of 4,
                                // the first successful zip writes the items and stores 4; for
                                // later zips saveConfig sees that 4 is not below 4 and writes
                                // nothing.
                                saveConfig(configInfo, TbImageObj.TYPE_1)
                                callBack()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Bad JSON or a failed copy is logged and ends the loop, leaving the zips already
                // handled in place.
                LogUtil.exception(e)
            }
        }
    }

    // Adds new levels to the image table and updates the ones already stored
    private fun saveConfig(info: ConfigInfo, type: Int){
        val database = TJDataBaseHelper.create(BaseApplication.context).database
        val codeList = TbImageDAO.getCodeList()
        val resVersion = PrefKey.RES_VERSION
        val version = resVersion.value<Int>()
        // Nothing is written unless the config version is newer than the stored one, and the
        // stored version is raised before the rows are written.
        if (version < info.version) {
            resVersion.setValue(info.version)
            database.beginTransaction()
            for (item in info.itemList) {
                val name = item.name
                // A name not yet in the table gets a new row marked local, unbought and
                // unfinished, with maxSize set to the item's data count. For a name already
                // present, only data, nameMap and lockType are passed to change.
                if (!codeList.contains(name)) {
                    val obj = TbImageObj()
                    obj.code = item.name
                    obj.data = Gson().toJson(item.data)
                    obj.isBuy = false
                    obj.lockType = item.lockType
                    obj.isFinish = false
                    obj.maxSize = item.data.size
                    obj.isLocal = true
                    obj.type = type
                    obj.showAt = item.showAt
                    obj.version = info.version
                    obj.nameMap = Gson().toJson(item.nameMap)
                    obj.createAt = System.currentTimeMillis()
                    obj.changeAt = System.currentTimeMillis()
                    TbImageDAO.add(obj)
                    continue
                }
                TbImageDAO.change(name, Gson().toJson(item.data), Gson().toJson(item.nameMap), item.lockType)
            }
            // Marking the batch successful before ending the transaction commits all the inserts
            // and updates together.
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private fun showRatePrompt(b:() -> Unit) {
        if(AppRate.canRate().not()){return}
        object : GameOverDialog(this){
            /**
             * Cancel opens a feedback message filled with the app version and the phone type and
             * model, and logs the next level index.
             */
            override fun onBtCancelClick(v: View) {
                super.onBtCancelClick(v)
                val info = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.H),
                    "v" + DeviceUtil.getAppVersion() + "," + DeviceUtil.getPhoneType() + DeviceUtil.getPhoneModel()
                )
                Tools.feedback(context, context.resources.getString(R.string.E), info, "")
                ABTest.getInstance(CoreSdk.context).event("rate", "feedback:" + LevelManager.getNextLevelIndex())
            }

            /**
             * Continue runs b first, then opens rating, then logs the next level index.
             */
            override fun onBtContinueClick(v: View) {
                super.onBtContinueClick(v)

                b()

                rate()
                ABTest.getInstance(CoreSdk.context).event("rate", "rate:" + LevelManager.getNextLevelIndex())

            }
        }.show()
    }

    /**
     * Returns true only when the prompt was shown, so the caller skips its own action.
     */
    private fun tryShowRating():Boolean {
        if(AppRate.canRate().not()){return false }
        val rateLevel = ABTestConfig2.getInt("rateLevel1", 5)
        // Example with the default of 5: if the next level index is 5 and CAN_RATE_1 is still
        // true, the flag is cleared, the prompt is shown and true is returned; later calls find
        // the flag false and return false.
        if(LevelManager.getNextLevelIndex()==rateLevel&&PrefKey.CAN_RATE_1.value<Boolean>()){
            PrefKey.CAN_RATE_1.setValue(false)
            showRatePrompt {
                PrefKey.CAN_RATE_2.setValue(false)
            }
            return true
        }
        return false
    }

}
