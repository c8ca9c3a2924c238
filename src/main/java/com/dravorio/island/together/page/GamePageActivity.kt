/*
 * Runs one puzzle level on the board view. onCreate reads the size type and level, wires the
 * buttons and opens the level. openLevel loads the player's saved config for the level key, or
 * builds a new board and saves it at once. Touches, resets and layer restores all call
 * refreshProgress to recount finished islands. GameListener reacts to the board: a wrong bridge
 * costs HP and may open the revive dialog, and a solved level updates GameStore and LandSettings,
 * sets the page result, sends the update event, stores a ranking score and offers the next level.
 */
package com.dravorio.island.together.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.view.isVisible
import app.dialog2.GameModeDialog
import app.dialog2.LayerDialog
import app.dialog2.NoAdsDialog
import app.dialog2.ResetDialog
import app.dialog2.ReviveDialog
import app.dialog2.WatchAdDialog
import app.dialog3.DialogFacade
import app.gesture.GameStore
import app.imagezoom.DateUtil
import app.gesture.LandHpManager
import app.gesture.LandSettings
import app.util.DeviceUtil2
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandGamePageActivityBinding
import com.dravorio.island.together.dialog.CompleteDialog
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.LayerInfo
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.ui.HpProgressView
import com.dravorio.island.together.utils.LayerConfigHelper
import event.Event
import event.EventBus
import io.paperdb.Paper
import java.util.Locale

/**
 * The board of one level. Extras: "type" (size such as "6_9") and "level" (0-based; without it
 * the first level not yet unlocked past). A solved level is marked done and its result extras are
 * "isComplete" and "level"; the "levels"/"update" event tells an open levels page as well.
 */
class GamePageActivity(context: Context) : AppPageActivity(context) {

    private val mViewBinding: LandGamePageActivityBinding by lazy {
        LandGamePageActivityBinding.bind(pageWindows.layoutActivity)
    }
    private var type = ""
    private var level = 0
    private lateinit var config: UserGameConfig

    /**
     * Recomputed on every read, so it follows level after openLevel changes it.
     */
    private val key: String
        get() = GameStore.levelKey(type, level)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.q)
        type = intent.getStringExtra("type") ?: "6_9"
        // The default comes from GameStore.unlockedLevel for this type and is used only when the
        // intent has no level extra.
        level = intent.getIntExtra("level", GameStore.unlockedLevel(type))

        mViewBinding.backImageView.setOnClickListener { finish() }
        mViewBinding.helpImageView.setOnClickListener { startActivity(TutorialPageActivity::class.java) }
        // Level 0 has no previous level, so the click does nothing there.
        mViewBinding.previousImageView.setOnClickListener { if (level > 0) openLevel(level - 1) }
        mViewBinding.nextImageView.setOnClickListener {
            // Next opens when the next level is not past the unlocked one, or when this level is
            // already done. For example, at level 3 with unlocked level 3, 4 <= 3 fails, so level
            // 4 opens only if level 3's key is complete.
            if (level + 1 <= GameStore.unlockedLevel(type) || GameStore.isComplete(key)) {
                openLevel(level + 1)
            } else {
                DeviceUtil2.showToast("请先完成本关")
            }
        }
        mViewBinding.startToolsButton.setOnClickListener { useTip() }
        mViewBinding.endToolsButton.setOnClickListener { showLayers() }
        mViewBinding.menuImageView.setOnClickListener {
            val dialog = ResetDialog(this)
            dialog.setOnConfirm {
                mViewBinding.gameView.resetGame()
                refreshProgress()
                dialog.dismiss()
            }.show()
        }
        mViewBinding.redDotImageView.setOnClickListener { NoAdsDialog(this).show() }
        mViewBinding.hpProgressView.setOnHpProgressListener(object : HpProgressView.OnHpClickListener {
            override fun onClick() {
                WatchAdDialog(this@GamePageActivity).setListener(object : WatchAdDialog.OnRewardListener {
                    override fun onReward() {
                        mViewBinding.hpProgressView.resetHp(0)
                    }
                }).show()
            }
        })
        mViewBinding.gameView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) mViewBinding.gameView.post { refreshProgress() }
            // Returning false leaves the event to the board view.
            false
        }
        mViewBinding.gameView.setOnGameListener(GameListener())
        // Life mode starts off, with the HP bar hidden and its timer paused; only the mode dialog
        // turns it on.
        setLifeSwitch(false)
        openLevel(level)
        // The mode is offered once, on the first game.
        if (LandSettings.canLifeSwitch) showModeDialog()
    }

    override fun onThemeChange(theme: AppTheme.Theme) {
        mViewBinding.gameView.applyTheme(theme)
        mViewBinding.titleTextView.setTextColor(theme.colors.textColor())
        mViewBinding.levelTextView.setTextColor(theme.colors.textColor())
        mViewBinding.stepTextView.setTextColor(theme.colors.textColor())
        pageWindows.layoutActivity.setBackgroundColor(theme.colors.canvasColor())
    }

    private fun openLevel(newLevel: Int) {
        level = newLevel
        GameStore.setLevel(type, level)
        // A saved config for the key wins. Only when none is stored is a board built, and it is
        // saved right away so that the next open finds it.
        config = GameStore.loadConfig(key) ?: loadBoard().newUserConfig(key).also { GameStore.saveConfig(it) }
        mViewBinding.gameView.setConfig(config)
        mViewBinding.titleTextView.text = type.replace("_", "x")
        // Shown 1-based: level 0 reads as level 1.
        mViewBinding.levelTextView.text = String.format(Locale.getDefault(), "第%d关", level + 1)
        mViewBinding.startToolsButton.setText(LandSettings.tipNum.toString())
        refreshProgress()
    }

    /** Islands whose bridges are all placed, shown on the bar and as "done/all". */
    private fun refreshProgress() {
        // An island counts as done when its placed count equals its base count. For example, 12
        // islands with 5 full show 5/12 and a bar at 5 of 12.
        val done = config.islandList.count { it.count == it.countBase }
        mViewBinding.progressBar.max = config.islandList.size
        mViewBinding.progressBar.progress = done
        mViewBinding.stepTextView.text = "$done/${config.islandList.size}"
    }

    /**
     * The level's board: a level file's entry for the file types of the levels test page, else the
     * board that the level key seeds.
     */
    private fun loadBoard(): GameConfig {
        if (type.startsWith("challenge")) {
            // When readLevels gives null for a challenge type, the sized board below is built
            // instead. Otherwise the file entry at index level is the board.
            LevelsTestPageActivity.readLevels(type)?.let { return GameConfig.fromJson(it.getJSONObject(level).toString()) }
        }
        // The type must be "width_height" with two ints: "6_9" gives 6 and 9. The key's hashCode
        // is the seed, so a given key always passes the same seed.
        val size = type.split("_")
        return GameConfig.build(size[0].toInt(), size[1].toInt(), key.hashCode().toLong())
    }

    private fun setLifeSwitch(on: Boolean) {
        mViewBinding.gameView.lifeSwitch = on
        mViewBinding.hpProgressView.isVisible = on
        // Turning the mode off pauses the HP bar's timer along with hiding it.
        if (on) mViewBinding.hpProgressView.resetHp(0) else mViewBinding.hpProgressView.pauseTimer()
    }

    private fun showModeDialog() {
        val dialog = GameModeDialog(this)
        dialog.addClickView(R.id.b)
        dialog.addClickView(R.id.N0)
        dialog.setOnViewClickListener {
            // The R.id.b view picks life mode and the other one turns it off. The choice is stored
            // in LandSettings as well as applied to this page.
            LandSettings.lifeSwitch = it.id == R.id.b
            setLifeSwitch(it.id == R.id.b)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun useTip() {
        // No tip is spent when none are left, or when markRandomError finds no wrong bridge to
        // mark.
        if (LandSettings.tipNum <= 0) {
            DeviceUtil2.showToast("提示次数已用完")
        } else if (mViewBinding.gameView.markRandomError()) {
            LandSettings.tipNum -= 1
            mViewBinding.startToolsButton.setText(LandSettings.tipNum.toString())
        } else {
            DeviceUtil2.showToast("目前没有放错的桥")
        }
    }

    private fun showLayers() {
        LayerDialog(this, key).setListener(object : LayerDialog.LayerActionListener {
            override fun onReset(info: LayerInfo) {
                LayerConfigHelper.getConfig(info.code)?.let {
                    config = it
                    // The restored config also replaces the field, so later saves and the solve
                    // time use it. Unlike openLevel, this passes false to setConfig.
                    mViewBinding.gameView.setConfig(it, false)
                    refreshProgress()
                }
            }

            override fun onSave(info: LayerInfo) {
                // A new slot's code is the level key plus the current millis, so all saves of one
                // level share that prefix.
                if (info.code.isEmpty()) info.code = "${key}_${System.currentTimeMillis()}"
                info.time = DateUtil.formatDateTime(System.currentTimeMillis())
                info.name = info.name.ifEmpty { "记录点" }
                LayerConfigHelper.saveConfig(config.copy(), info.code, info.time)
            }
        }).build().show()
    }

    inner class GameListener : GameView.OnGameListener {
        override fun onTipAt(x: Float, y: Float) {
            mViewBinding.tipImageView.showAt(x, y)
            // The first wrong bridge only shows how HP works and costs nothing.
            val free = LandSettings.isHpTutorials
            // loseHp runs even on the free first mistake, and the tutorial flag is cleared either
            // way.
            val lost = mViewBinding.hpProgressView.loseHp()
            LandSettings.isHpTutorials = false
            // The revive dialog opens only outside the tutorial, and only when loseHp returned
            // false or LandHpManager.hp is at or below zero.
            if (!free && (!lost || LandHpManager.hp <= 0)) {
                ReviveDialog(this@GamePageActivity).setListener(object : ReviveDialog.ReviveListener {
                    override fun onRevive() {
                        mViewBinding.hpProgressView.restoreHp()
                    }

                    override fun onCancel() {
                        // Giving up clears the board, refills HP and recounts progress.
                        mViewBinding.gameView.resetGame()
                        mViewBinding.hpProgressView.fillHp()
                        refreshProgress()
                    }
                }).show()
            }
        }

        override fun onFail() {
            DeviceUtil2.showToast("桥数都对了，但与答案不同，请再检查")
        }

        override fun onComplete() {
            // Time since the config's beginTime; a config restored from a layer brings its own
            // beginTime.
            val useTime = System.currentTimeMillis() - config.beginTime
            // Only the first solve of a level raises the level counter; replays skip it.
            if (!GameStore.isComplete(key)) LandSettings.increaseLevels()
            GameStore.setGameDone(key, true)
            // Max level stores how many levels are reached: solving 0-based level 4 raises it to 5
            // when it is lower.
            if (level + 1 > GameStore.getMaxLevel(type)) GameStore.setMaxLevel(type, level + 1)
            setResult(Activity.RESULT_OK, Intent().putExtra("isComplete", true).putExtra("level", level))
            EventBus.dispatch(Event("levels", "update").putParam("isComplete", true).putParam("level", level))
            refreshProgress()
            // The score is the number of keys in this type's Paper book.
            val score = Paper.book("levels_is_complete_$type").allKeys.size
            DialogFacade.RankingDialogFacade.saveRanking("levels_$type", score)
            val dialog = CompleteDialog(this@GamePageActivity, false)
            dialog.setOnConfirmClick {
                dialog.dismiss()
                // Confirm opens the next level without the unlock check that the next button
                // makes.
                openLevel(level + 1)
            }
            dialog.show(useTime, mViewBinding.gameView.lifeSwitch, score, "levels_$type")
        }
    }
}
