/*
 * Hosts the number-matching board (GameView) with its toolbar, score and energy readouts, and runs
 * everything around play: tool buttons, sounds, the guide hand, result dialogs, ads and event
 * tracking. GameView reports its events through the inner GameViewCallback, which updates labels
 * and plays sounds through the injected SoundPoolPlayer. When a game ends, the callback opens a
 * main-mode or calendar-mode result dialog, chosen by the config name. Replaying from a dialog
 * deletes the saved archive in the "game_config" Paper book and calls startGame again. A one-time
 * guide hand, tracked by handActive and the shared handPulseAnimator, lets the hint button work
 * without spending hints until endGuide runs. setSoundPoolPlayer must be called before any click
 * or game event plays a sound.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ads.SceneAdHelper
import anim.SimpleAnimatorListener
import app.imagezoom.ColorUtil
import app.imagezoom.ContactHelper
import app.imagezoom.GameSettings
import app.imagezoom.RedDotStore
import app.imagezoom.setEndListener
import app.core.CoreSdk
import app.dialog3.DialogFacade
import app.report.AppEventTracker
import app.sound.SoundPlayer
import app.util.DeviceUtil2
import app.util.Logger
import com.app.ad.AppAd
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.databinding.NmGameLayoutBinding
import com.app.brain.num.match.dialog.AdHeraldDialog
import com.app.brain.num.match.dialog.CalendarCompleteDialog
import com.app.brain.num.match.dialog.CalendarTrophyDialog
import com.app.brain.num.match.dialog.IndexCompleteDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.CalendarInfo
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.RealnameDialog
import com.app.sdk.AppRate
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

class GameLayout : ConstraintLayout, SoundPlayer {
    /**
     * Paper storage for saved games: entries are deleted by config name, and showCalendarResult
     * reads them by per-day date string.
     */
    private val paperConfig: Book by lazy {
        Paper.book("game_config")
    }
    /**
     * Moves reward-ad callback work onto the main thread and defers the status-bar margin until
     * after construction.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared by moveHand, pulseView and endGuide; the values dip to 0.8 twice per run, so the hand
     * beats twice in each 1800 ms cycle.
     */
    private val handPulseAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1f, 0.8f, 1f)

    private val binding: NmGameLayoutBinding
    /**
     * lateinit: any sound played before setSoundPoolPlayer throws
     * UninitializedPropertyAccessException, and that includes the first tool-button tap.
     */
    private lateinit var soundPoolPlayer: SoundPoolPlayer

    private var listener: GameLayoutListener? = null

    /**
     * True while the first no-moves guide hand is showing; during that time the hint button
     * neither falls back to the ad nor lowers the stored hint count.
     */
    var handActive = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // The binding is bound before the edit-mode return because it is a val and must be
        // assigned on every constructor path.
        View.inflate(context, R.layout.w, this)
        binding = NmGameLayoutBinding.bind(this)
        // Layout previews stop here, so no listeners, GameSettings reads or RedDotStore reads run
        // in the editor.
        if (isInEditMode) return
        binding.leftToolsButton.setOnClickListener {
            val config = binding.gameView.config
            // Short-circuit: addNumbers() is only tried while the config still has uses left, and
            // a false return leaves the label, sounds and guide untouched.
            if (config.addNumber > 0 && binding.gameView.addNumbers()) {
                binding.gameView.requestRefresh(true)
                soundPoolPlayer.playSound(R.raw.b)
                // The label is read back from config after addNumbers, so it shows whatever count
                // the call left behind.
                binding.leftToolsButton.text = config.addNumber.toString()
                soundPoolPlayer.playSound(R.raw.e)

                // Using add-number ends the guide.
                endGuide()
            }
        }
        binding.rightToolsButton.setOnClickListener {
            // Taps that come too close together are dropped before any hint or ad logic runs.
            if (ContactHelper.isTooFrequent()){
                return@setOnClickListener
            }
            val config = binding.gameView.config
            val hintRemaining = GameSettings.getToolsTipNum()
            // The ad path runs only when no hints remain and no guide is active. Example: a count
            // of 0 with handActive false reaches here, while a count of 0 with the guide showing
            // falls to the else branch and shows a hint for free.
            if (hintRemaining <= 0 && !handActive) {
                //show ad
                if (CoreSdk.isDebug()){
                    // Debug builds refill three hints without any ad.
                    GameSettings.setGameToolsTipNum(3)
                    binding.rightToolsButton.text = "3"
                }else{
                    // The returned success reports whether the reward video could be shown at all;
                    // the lambda's success reports whether the reward was earned.
                    val success = AppAd.showRewardVideoById(
                        context, "tip"
                    ) { _, success ->
                        mainHandler.post {
                            val eventParams = if (success) {
                                GameSettings.setGameToolsTipNum(3)
                                binding.rightToolsButton.text = "3"
                                mapOf(
                                    "mode" to this.mode + "_success",
                                    "level" to config.level
                                )
                            } else {
                                mapOf(
                                    "mode" to this.mode + "_not_rewarded",
                                    "level" to config.level
                                )
                            }
                            AppEventTracker.trackUmengMap(
                                "nm_tools_tip", eventParams
                            )
                        }
                    }
                    // The video could not be shown, so a toast appears and the event is logged
                    // with a "_fail" mode suffix and a "level_fail" key in place of "level".
                    if (!success) {
                        Toast.makeText(context, context.getString(R.string.l0), Toast.LENGTH_SHORT)
                            .show()
                        val eventParams = mapOf(
                            "mode" to this.mode + "_fail",
                            "level_fail" to config.level
                        )
                        AppEventTracker.trackUmengMap("nm_tools_tip", eventParams)
                    }
                }
            } else {
                // A hint is tried only when replayHint() returns true; otherwise the tap does
                // nothing beyond the guide step below.
                if (binding.gameView.replayHint()){
                    val success = binding.gameView.showHint()
                    if (success) {
                        if (!handActive) {
                            // Example: with 1 hint left, a successful hint stores 0 and shows
                            // "AD", so the next tap takes the ad path.
                            val updateTipNum = hintRemaining - 1
                            GameSettings.setGameToolsTipNum(updateTipNum)
                            binding.rightToolsButton.text =
                                if (updateTipNum == 0) "AD" else updateTipNum.toString()
                        }
                        soundPoolPlayer.playSound(R.raw.c)
                    } else {
                        // No hint could be shown: the failure feedback plays and the stored count
                        // is kept.
                        shakeView(binding.leftToolsButton)
                        soundPoolPlayer.playSound(R.raw.f)
                    }
                }
            }
            // Second guide step: after the hint tap, the score text appears and the hand slides to
            // the centre of the left tool button, where the next add-number use ends the guide.
            if (handActive){
                binding.scoreText.isVisible = true

                val view = binding.leftToolsButton
                // Uses screen coordinates, the same as onNoMoves, so the hand's translations stay
                // consistent between steps.
                val point = view.positionOnScreen()
                point.offset(
                    binding.leftToolsButton.width / 2f, binding.leftToolsButton.height / 2f
                )
                moveHand(point) {}
            }
        }
        // The result dialogs also return home through this handler, by calling callOnClick on the
        // pause icon.
        binding.pauseIcon.setOnClickListener {
            listener?.onBack()
        }
        binding.badgeIcon.setOnClickListener {
            soundPoolPlayer.playSound(R.raw.a)
            listener?.onMenuClick()
        }

        // The ranking dot is marked read and hidden before the ranking dialog opens.
        binding.redDotView.setOnClickListener {
            soundPoolPlayer.playSound(R.raw.a)
            RedDotStore.markRead("nm_ranking")
            binding.redDotView.isShowDot = false
            RankingDialog(context).showRanking("main")
        }

        binding.gameView.setOnGameViewListener(GameViewCallback())

        // The initial dot state comes from the store; tapping the view clears it.
        binding.redDotView.isShowDot = RedDotStore.isUnread("nm_ranking")

        val textHintView = binding.targetText

        // A debug-only shortcut that forces game over.
        textHintView.setOnClickListener {
            if (CoreSdk.isDebug()) {
                binding.gameView.gameOver()
            }
        }
        binding.soundIcon.setImageResource(
            if (GameSettings.isNight()) R.drawable.U else R.drawable.Z
        )
        binding.soundIcon.setOnClickListener {
            if (DeviceUtil2.isRapidClick()) return@setOnClickListener
            // toggleNight returns the new state, which picks the icon and is then reported to the
            // listener.
            val isNight = GameSettings.toggleNight()
            binding.soundIcon.setImageResource(
                if (isNight) R.drawable.U else R.drawable.Z
            )
            listener?.onNightToggle()
        }

        // Rapid repeat taps are ignored so the rank screen is not started twice.
        binding.scoreBar.setOnClickListener {
            if (DeviceUtil2.isRapidClick()) return@setOnClickListener
            context.startActivity(Intent(context, CountryRankActivity::class.java))
        }

        refreshEnergy()

        // keep the back button below the status bar
        mainHandler.post {
            // Runs on a later main-loop turn; the new params replace all four margins, so the
            // left, right and bottom margins become 0.
            val pauseMargin = binding.pauseIcon.layoutParams as ViewGroup.MarginLayoutParams
            pauseMargin.setMargins(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
            binding.pauseIcon.layoutParams = pauseMargin
        }
    }

    /**
     * Loads the named game and refreshes every readout from its config; the hint label shows "AD"
     * when the stored count is exactly 0.
     */
    fun startGame(configName: String) {
        // A new game ends any guide still showing, so its free tips do not carry over.
        endGuide()
        binding.gameView.loadGame(configName)
        val config = binding.gameView.config
        binding.targetText.text = config.score.toString()
        binding.timeText.text = config.level.toString()
        updateTargetInfo(config)
        binding.leftToolsButton.text = config.addNumber.toString()
        val hintRemaining = GameSettings.getToolsTipNum()
        if (hintRemaining == 0) {
            binding.rightToolsButton.text = "AD"
        } else {
            binding.rightToolsButton.text = hintRemaining.toString()
        }
        val eventParams = mapOf("mode" to this.mode)
        AppEventTracker.trackUmengMap("nm_start_game", eventParams)
    }

    /**
     * Every callback reads the current config from gameView on each call instead of keeping its
     * own copy.
     */
    inner class GameViewCallback : GameView.GameViewListener {
        override fun onScoreGain(points: Int, x: Float, y: Float) {
            //animation starts on the cell
            val coordinateArray = IntArray(2)
            binding.gameView.getLocationInWindow(coordinateArray)
            // Example: a cell point (100, 300) in a board placed at (0, 200), with a 40-pixel
            // icon, starts the icon at (80, 480), centred on the cell.
            val iconStartX = coordinateArray[0] + x - binding.ivGameEnergy.width / 2f
            val iconStartY = coordinateArray[1] + y - binding.ivGameEnergy.height / 2f
            binding.ivGameEnergy.translationX = iconStartX
            binding.ivGameEnergy.translationY = iconStartY
            binding.ivGameEnergy.alpha = 1f

            // Points are submitted and the result is ignored; the energy label is refreshed from
            // the local value when the fly-in ends.
            RankTeamApi.submit(points) { _ ->

            }
            val endCoord = IntArray(2)
            binding.undoIcon.getLocationInWindow(endCoord)
            // Scales the icon so it ends at the undo icon's height; for example, 24 / 48 gives
            // 0.5.
            val endScale = binding.undoIcon.height.toFloat() / binding.ivGameEnergy.height
            binding.ivGameEnergy.animate()
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator(2f))
                .translationX(endCoord[0].toFloat())
                .translationY(endCoord[1].toFloat())
                .scaleX(endScale)
                .scaleY(endScale)
                .setDuration(1280L)
                .setEndListener {
                    binding.levelText.text = RankTeamApi.getLocalEnergy().toString()
                }
                .start()
        }

        override fun onMatchMade() {
            soundPoolPlayer.playSound(R.raw.i)
        }

        override fun onCellTapped() {
            soundPoolPlayer.playSound(R.raw.j)
        }

        override fun onHintUsed() {
            soundPoolPlayer.playWithVolume(R.raw.h, 0.5f)
        }

        override fun onInvalidMove() {
            soundPoolPlayer.playWithVolume(R.raw.f, 0.1f)
        }

        /**
         * Shows the new level, restarts the confetti and restores the add-number label; the status
         * text holds for 1200 ms and then fades over 800 ms.
         */
        override fun onLevelChanged(level: Int) {
            soundPoolPlayer.playSound(R.raw.d)
            val config = binding.gameView.config
            binding.timeText.text = config.level.toString()
            binding.confettiLayout.scheduleRestart()
            binding.leftToolsButton.text = config.addNumber.toString()
            binding.statusText.alpha = 1f
            val format = String.format(Locale.getDefault(), context.getString(R.string.X), config.level)
            binding.statusText.text = format
            binding.statusText.animate()
                .alpha(0f)
                .setStartDelay(1200)
                .setDuration(800)
                .setListener(object : SimpleAnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    // Runs after the fade. The rating prompt appears at most once, because
                    // disableRateTip is called before showing it; then the ad herald appears if an
                    // interstitial is allowed for the scene.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (GameSettings.canShowRate() && AppRate.canRate()) {
                            GameSettings.disableRateTip()
                            // Show rate dialog
                            DialogFacade.RateDialogFacade.showRate(context)
                        }
                        if (AppAd.canShowInterstitial(context, NumberMatchActivity.mSceneInfo)) {
                            // Show ad herald
                            AdHeraldDialog(context).show()
                        }

                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                })
                .start()
            val eventParams: Map<String, Any>
            // The config name "main_thread" marks main mode; any other name is counted and tracked
            // as calendar play.
            if (config.name == "main_thread") {
                GameSettings.incrementMainPlayNum()
                eventParams = mapOf(
                    "mode" to mode, "level_main" to level
                )
            } else {
                GameSettings.incrementCalendarPlayNum()
                eventParams = mapOf(
                    "mode" to mode, "level_calendar" to level
                )
            }
            AppEventTracker.trackUmengMap("nm_level_next", eventParams)
            // Real name
            checkRealName()
        }

        override fun onLevelBonus(points: Int, x: Float, y: Float) {
            binding.scoreAnimView.addScore(points, x, y)
            val config = binding.gameView.config
            val score = config.score
            binding.targetText.text = score.toString()
            // One score feeds the overall best and three further slots; each getOrInit call is
            // given the score itself, and a slot is written only when the score is strictly
            // higher.
            if (score > GameSettings.getUserHighestScore()) {
                GameSettings.setUserHighestScore(score)
            }
            if (score > GameSettings.getOrInitHighestScoreC(score)) {
                GameSettings.setHighestScoreSlotC(score)
            }
            if (score > GameSettings.getOrInitHighestScoreG(score)) {
                GameSettings.setHighestScoreSlotG(score)
            }
            if (score > GameSettings.getOrInitHighestScoreF(score)) {
                GameSettings.setHighestScoreSlotF(score)
            }
            updateTargetInfo(binding.gameView.config)

            val calendarInfo = CalendarInfo.getInfo()
            // The score tip shows at most once per formatted day; the date is stored only when
            // showScore reports it was shown, and a redraw follows.
            if (config.scoreTipDate != calendarInfo.getFormattedDate()) {
                if (binding.targetTipView.showScore(score)) {
                    config.scoreTipDate = calendarInfo.getFormattedDate()
                    binding.gameView.requestRefresh(true)
                }
            }
        }

        /**
         * A failed run still counts as a play; finishGame then picks the result dialog, and the
         * real-name check runs last.
         */
        override fun onFail() {
            val config = binding.gameView.config
            val eventParams: Map<String, Any?>
            if (config.name == "main_thread") {
                GameSettings.incrementMainPlayNum()
                eventParams = mapOf(
                    "mode" to mode, "score_main" to config.score
                )
            } else {
                GameSettings.incrementCalendarPlayNum()
                eventParams = mapOf(
                    "mode" to mode, "score_calendar" to config.score
                )
            }
            AppEventTracker.trackUmengMap("nm_level_fail", eventParams)
            finishGame()
            // Real name
            checkRealName()
        }

        fun finishGame() {
            val config = binding.gameView.config
            // The score is uploaded before either dialog, in both modes.
            RankingDialog.uploadScore(mode, config.score)
            if (config.name == "main_thread") {
                showIndexResult(config)
            } else {
                showCalendarResult(config)
            }
        }

        fun showCalendarResult(config: GameArchiveInfo) {
            // Calendar names are parsed by position: characters 0–3 are the year and 5–6 the
            // month, so a name of any other shape throws NumberFormatException or
            // StringIndexOutOfBoundsException.
            val year = config.name.substring(0, 4).toInt()
            val month = config.name.substring(5, 7).toInt()
            val showCalendarInfo = CalendarInfo.getInfo(year, month)
            val days = showCalendarInfo.getDays()
            var completeNum = 0
            // A day counts as complete only if an archive exists under its date string and reads
            // back non-null with isComplete set.
            days.forEach {
                val dateString = it.getDateString()
                if (paperConfig.contains(dateString)) {
                    val game = paperConfig.read<GameArchiveInfo>(dateString)
                    if (game != null && game.isComplete) {
                        completeNum++
                    }
                }
            }
            Logger.logInfo("day:" + days.size + "/" + completeNum)
            // The trophy shows only when every day of the month is complete; its dismiss action
            // returns home through the pause icon's handler.
            if (days.size == completeNum) {
                soundPoolPlayer.playSound(R.raw.d)
                CalendarTrophyDialog(context).withDismissAction {
                    val eventParams = mapOf("mode" to "trophy")
                    AppEventTracker.trackUmengMap("nm_return_home", eventParams)
                    binding.pauseIcon.callOnClick()
                }.show()
            } else {
                // Float division: 450 / 600 gives 0.75 and no sound. A targetScore of 0 gives
                // Infinity or NaN, and only Infinity passes the >= 1 check.
                val progress = config.score.toFloat() / config.targetScore
                CalendarCompleteDialog(context).setProgress(progress).setListener(object : CalendarCompleteDialog.CalendarCompleteListener {
                    override fun onSkip() {
                        val eventParams = mapOf(
                            "mode" to mode, "level" to config.level
                        )
                        AppEventTracker.trackUmengMap("nm_replay", eventParams)
                        // The saved archive is removed before the restart, and the restart waits
                        // for the scene ad if one is shown.
                        paperConfig.delete(config.name)
                        showAdThen {
                            soundPoolPlayer.playSound(R.raw.a)
                            startGame(config.name)
                        }
                    }

                    override fun onConfirm() {
                        val eventParams = mapOf("mode" to mode)
                        AppEventTracker.trackUmengMap("nm_return_home", eventParams)
                        binding.pauseIcon.callOnClick()
                    }
                }).show()
                if (progress >= 1f) {
                    soundPoolPlayer.playSound(R.raw.d)
                }
            }
        }

        fun showIndexResult(config: GameArchiveInfo) {
            // onLevelBonus only ever raises the stored best, so equality here means this run
            // reached the best.
            val newRecord = config.score == GameSettings.getUserHighestScore()
            IndexCompleteDialog(context).showResult(newRecord, config.score, config.gameInfoList)
                .setListener(object : IndexCompleteDialog.CompleteListener {
                    override fun onPositive() {
                        val eventParams = mapOf(
                            "mode" to mode, "level" to config.level
                        )
                        AppEventTracker.trackUmengMap("nm_replay", eventParams)
                        // Replay deletes the archive, restarts at once, and may then show the ad
                        // herald over the new game.
                        paperConfig.delete(config.name)
                        soundPoolPlayer.playSound(R.raw.a)
                        startGame(config.name)
                        if (AppAd.canShowInterstitial(context, NumberMatchActivity.mSceneInfo)) {
                            AdHeraldDialog(context).show()
                        }
                    }

                    override fun onNegative() {
                        val eventParams = mapOf("mode" to mode)
                        AppEventTracker.trackUmengMap("nm_return_home", eventParams)
                        // Delete current config
                        paperConfig.delete(config.name)
                        // Show ad
                        if (AppAd.canShowInterstitial(context, NumberMatchActivity.mSceneInfo)) {
                            // When an ad is allowed, returning home waits until the herald is
                            // dismissed; otherwise it happens at once.
                            AdHeraldDialog(context).withDismissAction {
                                binding.pauseIcon.callOnClick()
                            }.show()
                        } else {
                            binding.pauseIcon.callOnClick()
                        }
                    }
                })
                .show()
            if (newRecord) {
                soundPoolPlayer.playSound(R.raw.d)
            }
        }

        /**
         * Runs action from the ad's callback when the scene ad is shown, and immediately when it
         * is not.
         */
        fun showAdThen(action: () -> Unit) {
            val shown = SceneAdHelper.showSceneAd(
                context, NumberMatchActivity.mSceneInfo
            ) { action() }
            if (!shown) {
                action()
            }
        }

        override fun onNoMoves() {
            // The guide starts only on the first no-moves event recorded in GameSettings; the flag
            // is cleared before the hand appears.
            if (GameSettings.isFirstNoNumberMatch()) {
                GameSettings.setFirstNoNumberMatch(false)
                handActive = true
                val view = binding.rightToolsButton
                val point = view.positionOnScreen()
                point.offset(
                    binding.rightToolsButton.width / 2f,
                    binding.rightToolsButton.height / 2f
                )
                // The hand is placed on the button before moveHand runs, so the slide covers no
                // distance and the pulse begins in place.
                binding.ivGameHand.translationX = point.x
                binding.ivGameHand.translationY = point.y
                moveHand(point) {}
                binding.ivGameHand.isVisible = true
            }
        }
    }

    /**
     * Screen coordinates, not window ones, unlike the energy fly-in in onScoreGain.
     */
    fun View.locationOnScreen(): IntArray {
        val locationOnScreen = IntArray(2)
        getLocationOnScreen(locationOnScreen)
        return locationOnScreen
    }

    /**
     * Converts the screen location to floats for the hand's translations.
     */
    fun View.positionOnScreen(): PointF {
        val (x, y) = locationOnScreen()
        return PointF(x.toFloat(), y.toFloat())
    }

    /**
     * Target games (targetScore > 0) show the target; otherwise the best score is shown, and the
     * whole bar stays hidden while no best score exists.
     */
    fun updateTargetInfo(config: GameArchiveInfo) {
        if (config.targetScore > 0) {
            binding.bestText.setText(R.string.Z)
            binding.comboText.text = config.targetScore.toString()
        } else {
            //normal
            val userHighestScore = GameSettings.getUserHighestScore()
            if (userHighestScore <= 0) {
                binding.bottomBar.isVisible = false
                return
            }
            binding.comboText.text = userHighestScore.toString()
            binding.bestText.setText(R.string.Y)
        }
        binding.bottomBar.isVisible = true
    }

    /**
     * Shows "- -" until a team is chosen.
     */
    private fun refreshEnergy() {
        if (RankTeamApi.hasChosenTeam()) {
            binding.levelText.text = RankTeamApi.getLocalEnergy().toString()
        } else {
            binding.levelText.text = "- -"
        }
    }

    /**
     * The dialog check runs only when isRealName() returns true, and its callback is ignored.
     */
    private fun checkRealName() {
        if (RealnameDialog.isRealName()) {
            RealnameDialog.check(context) {

            }
        }
    }

    /**
     * Besides construction, this is the other place the energy label is re-read, each time the
     * window gains focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            refreshEnergy()
        }
    }

    /**
     * The listener is notified after the view becomes visible; hide() has no matching call,
     * because hideWithAnimation sends onBeforeHide itself.
     */
    override fun show() {
        isVisible = true
        listener?.onShow()
    }

    /**
     * Hides without notifying the listener and asks the board for a refresh.
     */
    override fun hide() {
        isVisible = false
        binding.gameView.requestRefresh(true)
    }

    /**
     * Computed on each read from the current config name, so it follows gameView's config as that
     * config changes.
     */
    val mode: String
        get() = if (binding.gameView.config.name == "main_thread") {
            "main"
        } else {
            "calendar"
        }

    fun setOnGameListener(listener: GameLayoutListener) {
        this.listener = listener
    }

    /**
     * The no-op listener matters: a ViewPropertyAnimator keeps its listener across animate()
     * calls, so without it the fade-in would reuse hideWithAnimation's end listener and hide the
     * view again.
     */
    fun showWithAnimation() {
        show()
        binding.gameView.alpha = 0f
        binding.gameView.animate()
            .alpha(1f)
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
            .setDuration(280)
            .start()
        binding.overlayView.alpha = 0f
        // There is no start() call, because a ViewPropertyAnimator starts on its own on the next
        // frame.
        binding.overlayView.animate()
            .alpha(1f)
        // The score bar and undo icon appear only when the default locale's country matches
        // China's.
        val visibility =
            if (Locale.getDefault().country == Locale.CHINA.country) VISIBLE else GONE
        binding.scoreBar.visibility = visibility
        binding.undoIcon.visibility = visibility
    }

    /**
     * The listener hears onBeforeHide at once; hide() and onEnd run only when the 280 ms fade
     * reaches its end callback.
     */
    fun hideWithAnimation(onEnd: () -> Unit) {
        listener?.onBeforeHide()
        binding.gameView.animate()
            .alpha(0f)
            .setDuration(280)
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    hide()
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}

            })
            .start()
        binding.overlayView.animate()
            .alpha(0f)
    }

    /**
     * Ends a guide that is showing. The pulse is stopped and its listeners dropped so nothing keeps
     * scaling the hidden hand.
     */
    private fun endGuide() {
        if (handActive){
            handActive = false
            handPulseAnimator.cancel()
            handPulseAnimator.removeAllListeners()
            handPulseAnimator.removeAllUpdateListeners()
            binding.scoreText.isVisible = false
            binding.ivGameHand.isVisible = false
        }
    }

    /**
     * Stops any running pulse, slides the hand to the point over 280 ms, and starts pulseView
     * there; with no start() call, the slide begins on the next frame.
     */
    private fun moveHand(point: PointF, onEnd: () -> Unit) {
        handPulseAnimator.cancel()
        handPulseAnimator.removeAllListeners()

        val animate = binding.ivGameHand.animate()
            .translationX(point.x)
            .translationY(point.y)
            .setDuration(280)
        animate.setListener(object : SimpleAnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                pulseView(binding.ivGameHand, {
                    onEnd()
                })
                // The listener is cleared because the hand's ViewPropertyAnimator would keep it,
                // and any later animate() call on the hand would then restart the pulse.
                animate.setListener(null)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
    }

    /**
     * Listeners are rebuilt on each call so update listeners never stack; the animator repeats
     * forever, so onEnd fires only when it is cancelled or ended.
     */
    fun pulseView(view: View, onEnd: () -> Unit) {
        handPulseAnimator.removeAllUpdateListeners()
        handPulseAnimator.removeAllListeners()
        handPulseAnimator.duration = 1800
        handPulseAnimator.repeatCount = ValueAnimator.INFINITE
        handPulseAnimator.addUpdateListener { value ->
            view.scaleX = value.animatedValue as Float
            view.scaleY = value.animatedValue as Float
        }
        handPulseAnimator.addListener(object : SimpleAnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                onEnd()
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        handPulseAnimator.start()
    }

    private fun shakeView(view: View) {
        // A fresh animator on each call: the view moves 20 px right, 20 px left, right again and
        // back home over 680 ms.
        val shakeAnim = ValueAnimator.ofFloat(0f, 20f, -20f, 20f, 0f)
        shakeAnim.setDuration(680)
        shakeAnim.addUpdateListener { itA ->
            view.translationX = itA.animatedValue as Float
        }
        shakeAnim.start()
    }

    /**
     * Reapplies the current ColorUtil colours to the overlay, the board, the energy label and
     * every text under the score row.
     */
    override fun release() {
        binding.overlayView.setBackgroundColor(ColorUtil.getBackgroundColor())
        binding.gameView.applyTheme()
        binding.levelText.setTextColor(ColorUtil.getTextColor())
        ColorUtil.setTextColorRecursive(binding.llGameScore, ColorUtil.getTextColor())
    }

    /**
     * Injected from outside; a later call replaces the earlier player.
     */
    override fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.soundPoolPlayer = soundPoolPlayer
    }

    /**
     * onShow fires from show() and onBeforeHide from hideWithAnimation before the fade; onBack and
     * onMenuClick come from the pause and badge icons.
     */
    interface GameLayoutListener {
        fun onNightToggle()

        fun onMenuClick()

        fun onBack()

        fun onBeforeHide()

        fun onShow()
    }
}
