/*
 * Runs a number-popping puzzle screen made of a three-column grid of generated levels and a
 * GameView board that reports pops, selections and hammer hits back through a listener. Picking a
 * level fades the list out, sets up the score, the step budget and three star thresholds, then
 * fades the board in. Each pop adds points, spends a step and may end the level. Stars per level,
 * the hammer stock, the help-shown flag and the last picked list position are kept in one
 * preference store. Reward videos refill hammers or grant three extra steps, and resetGame fades
 * back to the list and clears the current level.
 */
package com.calrevex.pop

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.SceneAdHelper
import app.report.AppEventTracker
import app.util.DeviceUtil2 as ClickChecker
import app.util.PrefsStore
import app.util.SdkThreadDispatcher
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.sdk.AppSdk
import ui.CloseDialog
import ui.PopLevelManager
import ui.StarResultDialog
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class NumPopGameActivity : AppCompatActivity() {
    private val soundPlayer by lazy { SoundPoolPlayer.create(this) }

    /**
     * Shared with levelAdapter by reference, so changes here show after a notify call; position i
     * holds level i + 1.
     */
    private val levelList = mutableListOf<LevelInfo>()
    private val levelAdapter = LevelAdapter(levelList)

    /**
     * True from the end of the list fade-out until the end of the board fade-out in resetGame;
     * onBackPressed uses it to choose between leaving the level and closing the screen.
     */
    private var isPlaying = false
    private var score = 0
    private var stepsLeft = 0

    /**
     * Set in startLevel and cleared in resetGame; completeLevel and the rewarded-steps callback
     * dereference it with !!, so they rely on a level being open.
     */
    private var currentLevel: LevelInfo? = null

    private var stage = 0 //当前阶段

    private val prefs by lazy {
        PrefsStore.getInstance(this, "pop_num_level_config")
    }

    private val gameView by lazy { findViewById<GameView>(R.id.game_view) }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.level_list) }
    private val starProgressView by lazy { findViewById<StarProgressView>(R.id.star_progress) }
    private val scoreText by lazy { findViewById<TextView>(R.id.score_text) }

    private val scoreAnimView by lazy { findViewById<ScoreAnimView>(R.id.score_anim) }

    private val stepsText by lazy { findViewById<TextView>(R.id.steps_text) }

    private val infoPanel by lazy { findViewById<View>(R.id.info_panel) }

    private val backButton by lazy { findViewById<View>(R.id.back_button) }
    private val helpButton by lazy { findViewById<View>(R.id.help_button) }

    private val adContainer by lazy { findViewById<ViewGroup>(R.id.ad_container) }

    private val sceneInfo = SceneInfo.Builder().setSceneId("NumPop").build()

    private val hammerButton by lazy { findViewById<View>(R.id.hammer_button) }

    private val hammerCountText by lazy { findViewById<TextView>(R.id.hammer_count_text) }

    /**
     * Carries the delayed result dialog; resetGame and onDestroy remove every pending message on
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both branches set the same colour; API 23 and above also ask for dark status bar icons, and
     * both hide the navigation bar in sticky immersive mode.
     */
    private fun applyStatusBarColor(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.statusBarColor = color
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            window.statusBarColor = color
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_num_pop_game)
        applyStatusBarColor(Color.parseColor("#7681D0"))

        AppSdk.onCreate(this)

        soundPlayer.loadSounds(intArrayOf(R.raw.pop_sound, R.raw.choose_sound))

        val particleAnimView = findViewById<ParticleAnimView>(R.id.particle_view)
        gameView.setGameListener(object : GameView.GameListener {
            @SuppressLint("SetTextI18n")
            override fun onPop(infoList: List<GameView.BlockInfo>) {
                soundPlayer.play(R.raw.pop_sound)

                // Points grow faster than group size for small groups: 2 blocks give 4 and 5 give
                // 32, while 6 or more give 8 per block, so 6 give 48.
                val sum = when (infoList.size) {
                    2 -> 4
                    3 -> 8
                    4 -> 24
                    5 -> 32
                    else -> infoList.size * 8
                }
                score += sum
                scoreText.text = "\u5206\u6570:$score"
                starProgressView.setScore(score)

                // Only pops spend steps; a hammer hit does not.
                stepsLeft--
                stepsText.text = String.format(Locale.getDefault(), "%02d", stepsLeft)

                starProgressView.getProgressLocal()

                // After the loop, maxX and maxY hold the smallest block centre and minX and minY
                // the largest, each centre being the block origin plus half a cell; a value of
                // zero is treated as not set yet.
                var maxX = 0f
                var maxY = 0f
                var minX = 0f
                var minY = 0f
                val offset = gameView.canvasConfig.cellSize / 2f
                for (block in infoList) {
                    if (maxX == 0f) {
                        maxX = block.x + offset
                    }
                    if (maxY == 0f) {
                        maxY = block.y + offset
                    }
                    maxX = min(block.x + offset, maxX)
                    maxY = min(block.y + offset, maxY)

                    minX = max(block.x + offset, minX)
                    minY = max(block.y + offset, minY)

                    particleAnimView.spawn(block.x, block.y, ParticleAnimView.TYPE_1, gameView.canvasConfig.cellSize.toFloat())
                }
                // Midpoint of those centres, where the floating score appears: centres at 30 and
                // 90 give 60.
                val x = (minX - maxX) * .5f + maxX
                val y = (minY - maxY) * .5f + maxY
                scoreAnimView.addScore(sum, x, y)

                // Ends the level when the step budget runs out or the star bar is full, whichever
                // comes first.
                if (stepsLeft == 0 || starProgressView.progress >= 1f) {
                    completeLevel(starProgressView.getStar())
                }
            }

            override fun onChoose(blockInfo: GameView.BlockInfo) {
                soundPlayer.play(R.raw.choose_sound)
            }

            override fun onHammer(blockInfo: GameView.BlockInfo) {
                // The hammer stock is spent here, when the board reports a hit, not when hammer
                // mode is toggled on.
                consumeHammer()
                particleAnimView.spawn(
                    blockInfo.x,
                    blockInfo.y, ParticleAnimView.TYPE_1, gameView.canvasConfig.cellSize.toFloat()
                )
            }
        })

        recyclerView.setOnClickListener {

        }

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = levelAdapter

        levelAdapter.setOnItemClickListener(ItemClickHandler())

        // Only the level list shows until a level is picked; LevelAnimEndListener and startLevel
        // reveal these views.
        gameView.visibility = View.INVISIBLE
        starProgressView.visibility = View.INVISIBLE
        scoreText.visibility = View.INVISIBLE
        infoPanel.visibility = View.INVISIBLE

        hammerButton.setOnClickListener {
            onHammerClick()
        }
        backButton.setOnClickListener {
            onBackClick()
        }
        helpButton.setOnClickListener {
            onHelpClick()
        }
        refreshHammerText()
        loadLevels()
    }

    /**
     * With hammers in stock the button toggles hammer mode on the board; at zero it offers a
     * reward video that adds three hammers on success.
     */
    private fun onHammerClick() {
        if (hammerCount > 0) {
            gameView.toggleHammer()
        } else {
            AppAd.showRewardVideoById(this, null) { adInfo, isSuccess ->
                if (isSuccess) {
                    addHammers(3)
                }
            }
        }
    }

    private fun onBackClick() {
        if (ClickChecker.isRapidClick()) return
        onBackPressed()
    }

    private fun onHelpClick() {
        if (ClickChecker.isRapidClick()) return
        CloseDialog(this).show()
    }

    /**
     * Read from preferences on every access, defaulting to 2, so adding and consuming always start
     * from the stored value.
     */
    private val hammerCount: Int get() = prefs.getInt("hammer_count", 2)

    private fun addHammers(count: Int) {
        prefs.putInt("hammer_count", hammerCount + count)
        refreshHammerText()
    }

    private fun consumeHammer() {
        prefs.putInt("hammer_count", hammerCount - 1)
        refreshHammerText()
    }

    /**
     * Shows the count, or the ad label once the stock is zero or below, matching the ad branch in
     * onHammerClick.
     */
    private fun refreshHammerText() {
        val count = hammerCount
        if (count > 0) {
            hammerCountText.text = count.toString()
        } else {
            hammerCountText.text = "AD"
        }
    }

    /**
     * Also used as the step budget: stage 1 gives 25 steps and stage 4 gives 70.
     */
    private val targetScore get() = stage * 15 + 10

    /**
     * buildLevels is handed to SdkThreadDispatcher and returns its list through runOnUiThread, so
     * levelList and the adapter are only changed on the UI thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadLevels() {
        SdkThreadDispatcher.dispatch {
            buildLevels()
        }
    }

    /**
     * Generates 70 levels: the outer size runs from 6 to 9, the inner from the outer value to 10
     * (14 pairs), and difficulty from 1 to 5 innermost, so (level - 1) % 5 equals difficulty - 1.
     * The outer value is passed to setColCount and the inner to setRowCount, and saved stars are
     * read per level number.
     */
    private fun buildLevels() {
        val built = mutableListOf<LevelInfo>()
        var level = 1
        for (rowCount in 6 until 10) {
            for (colCount in rowCount until 11) {
                for (difficulty in 1 until 6) {
                    val levelInfo = LevelInfo()
                    levelInfo.setLevel(level++)
                    levelInfo.setColCount(rowCount)
                    levelInfo.setRowCount(colCount)
                    levelInfo.setDifficulty(difficulty)
                    levelInfo.setStarNum(prefs.getInt("star_${levelInfo.getLevel()}", 0))
                    built.add(levelInfo)
                }
            }
        }
        runOnUiThread {
            levelList.addAll(built)
            refreshLevelList()
        }
    }

    /**
     * Scrolls back to the list position of the last picked level, which ItemClickHandler stores.
     */
    private fun refreshLevelList() {
        levelAdapter.notifyDataSetChanged()
        val lastClickItem = prefs.getInt("last_click_item", 0)
        recyclerView.scrollToPosition(lastClickItem)
    }

    /**
     * During play, back returns to the level list instead of closing the screen.
     */
    override fun onBackPressed() {
        if (isPlaying) {
            resetGame()
        } else {
            finish()
        }
    }

    /**
     * Uses level - 1 as the adapter position, which holds because buildLevels numbers levels in
     * list order. The saved star count is overwritten even when it is lower than an earlier
     * result. Input is locked so no more pops arrive, and the dialog waits 520 ms on mainHandler,
     * so a back press in that time cancels it through resetGame.
     */
    private fun completeLevel(star: Int) {
        currentLevel!!.setStarNum(star)
        levelAdapter.notifyItemChanged(currentLevel!!.getLevel() - 1)

        prefs.putInt("star_${currentLevel!!.getLevel()}", star)

        gameView.lockInput()

        AppEventTracker.dispatchEvent("umeng", "num_pop_complete", mapOf(
            "star" to "${currentLevel!!.getLevel()}_$star",
            "step" to "${currentLevel!!.getLevel()}_$stepsLeft"
        ))
        mainHandler.postDelayed({
            showCompleteDialog(star)
        }, 520)
    }

    /**
     * The primary action returns to the list; the secondary one plays a reward video and, on
     * success, reopens input with three more steps so the level can continue.
     */
    private fun showCompleteDialog(starNum: Int) {
        val dialog = StarResultDialog(this, starNum, 3)
        dialog.setPrimaryAction {
            dialog.dismiss()
            resetGame()
        }
        dialog.setSecondaryAction {
            AppAd.showRewardVideoById(this, null) { adInfo, isSuccess ->
                if (isSuccess) {
                    AppEventTracker.dispatchEvent("umeng", "num_pop_complete_rewarded", mapOf(
                        "star" to "${currentLevel!!.getLevel()}_$starNum",
                        "step" to "${currentLevel!!.getLevel()}_$stepsLeft"
                    ))
                    runOnUiThread {
                        gameView.unlockInput()
                        // Shown here without the two-digit format used elsewhere; the next pop
                        // reformats it.
                        stepsLeft += 3
                        stepsText.text = stepsLeft.toString()
                        dialog.dismiss()
                    }
                }
            }
        }
        dialog.dismiss()
        dialog.show()

        SceneAdHelper.showSceneAd(this, sceneInfo)
    }

    /**
     * Pending delayed dialogs are dropped first. isPlaying stays true until the board has faded
     * out, so a back press during the fade runs this method again rather than finishing.
     */
    private fun resetGame() {
        mainHandler.removeCallbacksAndMessages(null)
        stage = 0
        currentLevel = null
        hammerButton.visibility = View.INVISIBLE
        starProgressView.visibility = View.INVISIBLE
        scoreText.visibility = View.INVISIBLE
        infoPanel.visibility = View.INVISIBLE
        gameView.animate().alpha(0f).setListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                gameView.visibility = View.INVISIBLE

                recyclerView.visibility = View.VISIBLE
                recyclerView.animate().alpha(1f).setListener(null)

                isPlaying = false
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }
        })

        adContainer.visibility = View.INVISIBLE
        AppAd.hideBanner(this)
    }

    /**
     * Stores position level - 1 for refreshLevelList, then fades the list out; the board is set up
     * only when that fade ends.
     */
    inner class ItemClickHandler: LevelAdapter.OnItemClickListener {
        override fun onClick(levelInfo: LevelInfo) {
            PopLevelManager.incrementLevel()
            prefs.putInt("last_click_item", levelInfo.getLevel() - 1)
            recyclerView.animate().alpha(0f).setListener(LevelAnimEndListener(this@NumPopGameActivity, levelInfo))
        }

        inner class LevelAnimEndListener(
            private val activity: NumPopGameActivity,
            private val info: LevelInfo
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            @SuppressLint("SetTextI18n")
            override fun onAnimationEnd(p0: Animator) {
                activity.isPlaying = true

                activity.score = 0

                // Stage runs from 1 to 4 as the level's column count runs from 6 to 9.
                activity.stage = info.getColCount() - 6 + 1
                activity.stepsLeft = activity.targetScore
                activity.stepsText.text = String.format(Locale.getDefault(), "%02d", activity.stepsLeft)

                activity.starProgressView.setScore(activity.score)
                activity.scoreText.text = "\u5206\u6570:" + activity.score

                activity.recyclerView.visibility = View.INVISIBLE

                // The three star thresholds grow with stage and difficulty slot: level 7 has stage
                // 1 and slot 1, which gives 125, 270 and 500.
                var score1 = activity.stage * 120
                var score2 = activity.stage * 260
                var score3 = activity.stage * 480

                score1 += (info.getLevel() - 1) % 5 * 5
                score2 += (info.getLevel() - 1) % 5 * 10
                score3 += (info.getLevel() - 1) % 5 * 20

                activity.starProgressView.setScoreArray(intArrayOf(score1, score2, score3))
                activity.gameView.startLevel(info)
                activity.gameView.visibility = View.VISIBLE
                activity.gameView.alpha = 0f
                activity.gameView.animate().alpha(1f).setListener(null)

                // Called last, so currentLevel is set and the HUD and banner appear only after the
                // board has a level.
                activity.startLevel(info)
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        }
    }

    /**
     * Drops a pending result dialog so it cannot run after the screen is gone.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        AppSdk.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
    }

    /**
     * The help dialog opens automatically only on the first level ever started, tracked by a help
     * flag that defaults to true.
     */
    private fun startLevel(info: LevelInfo) {
        if (prefs.getBoolean("help", true)) {
            prefs.putBoolean("help", false)
            CloseDialog(this).show()
        }

        currentLevel = info

        starProgressView.visibility = View.VISIBLE
        hammerButton.visibility = View.VISIBLE
        scoreText.visibility = View.VISIBLE
        infoPanel.visibility = View.VISIBLE

        adContainer.visibility = View.VISIBLE
        AppAd.showBanner(this, sceneInfo, adContainer)
        SceneAdHelper.showSceneAd(this, sceneInfo)
    }
}
