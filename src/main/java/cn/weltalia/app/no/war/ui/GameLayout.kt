/*
 * Hosts one puzzle level on screen: startLevel loads the board for LevelManager's current level
 * from TbImageDAO, restores HP, sets the title, background and skill buttons, and gives a fresh
 * GameViewListener to the GameViewNew board. The board then reports fills, pops, HP changes and
 * completion through that inner listener, which updates coins, score and skill charges, stores
 * them through CoinManager and PrefKey, logs ABTest events and forwards outcomes to the outer
 * GameLayoutListener. The tip and bomb buttons toggle a board mode while charges remain, or open a
 * purchase dialog that asks the same outer listener whether buying is allowed. setSoundPool must
 * be called before the board reports any fill or pop.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.canvas.CoinAddAnimView
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.canvas.ParticleAnimView
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.LevelConfigInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import com.app.config.ABTestConfig2
import com.google.gson.Gson
import com.cyvanix.framework.utils.Tools
import com.selvinor.ab.test.ABTest
import app.game.CoinManager
import app.game.HpManager
import app.game.PrefKey
import app.game.TalentManager
import app.util.DeviceUtil2
import java.util.Locale
import kotlin.math.max

class GameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Level type captured at construction and refreshed by startLevel; completeLevel passes it to
     * LevelManager.replayLevel.
     */
    private var level = LevelManager.getLevelType()
    private val abTest: ABTest = ABTest.getInstance(getContext())
    /**
     * Whether the current level's record was already finished. startLevel sets it only when a
     * record is found. It selects the reduced coin rate and suppresses the begin event.
     */
    private var finished = false
    /**
     * Working copy of CoinManager.getCoin(), reloaded on each startLevel; every gain is written back
     * straight away.
     */
    private var coinCount: Long = CoinManager.getCoin()
    /**
     * Coins earned in the current run; reset by startLevel, and by onComplete after the value has
     * been reported to the listener.
     */
    private var score = 0
    /**
     * MODEL_POP or MODEL_CLASSIC as passed to startLevel; it decides how onPopFinished pays out,
     * and retryLevel and completeLevel reuse it.
     */
    private var model = MODEL_POP
    /**
     * Host callbacks. This may be null; each call site checks before invoking, so events are
     * dropped when nothing is attached.
     */
    var listener: GameLayoutListener? = null
    /**
     * Must be set through setSoundPool before the board reports a fill or pop; otherwise
     * onCellFilled and onPopFinished throw UninitializedPropertyAccessException.
     */
    private lateinit var soundPoolPlayer: SoundPoolPlayer

    /**
     * Wires the six control buttons to their handlers and shows the current skill counters; each
     * startLevel redraws the counters.
     */
    init {
        inflate(getContext(), R.layout.p, this)
        findViewById<AppCompatImageView>(R.id.k0).setOnClickListener { view: View?->
            enablePaintMode(
                view
            )
        }
        findViewById<AppCompatImageView>(R.id.l0).setOnClickListener { view: View?->
            disablePaintMode(
                view
            )
        }
        findViewById<AppCompatImageView>(R.id.o0).setOnClickListener { view: View ->
            onPrimaryClick(
                view
            )
        }
        findViewById<AppCompatImageView>(R.id.t0).setOnClickListener { view: View ->
            onSecondaryClick(
                view
            )
        }
        findViewById<AppCompatImageView>(R.id.p0).setOnClickListener { view: View? ->
            onTipSkillClick(
                view
            )
        }
        findViewById<AppCompatImageView>(R.id.x).setOnClickListener { view: View? ->
            onBombSkillClick(
                view
            )
        }
        updateTipCount()
        updateBombCount()
    }

    private val nowLevelString: String
        private get() = LevelManager.getCurrentLevelName()

    // 开始级别
    fun startLevel(model: Int) {
        val levelManager = LevelManager
        this.level = levelManager.getLevelType()
        this.model = model
        // Coins are reloaded here because every gain writes coinCount back to CoinManager, and a
        // stale working copy would overwrite changes made since the last level.
        coinCount = CoinManager.getCoin()
        score = 0
        findViewById<GameViewNew>(R.id.t).setModel(model)
        // A new listener is created for each level, so its combo state starts empty. Its coinAdd
        // is computed now, from finished as it stands before the record below is read.
        findViewById<GameViewNew>(R.id.t).setListener(GameViewListener())

        val hpManager = HpManager
        // An empty HP pool is refilled to the talent level divided by the minHp config (default
        // 2), with a minimum of 1. Talent level 5 gives 5 / 2 = 2; talent level 1 gives 0, which
        // is raised to 1.
        if (hpManager.getHp() == 0) {
            hpManager.setHp(max(
                1,
                TalentManager.getTalentLevel(TalentManager.HP_ID) / ABTestConfig2.getInt("minHp", 2)
            ))
        }
        findViewById<GameCoinLayout>(R.id.r).refreshCoinText()
        findViewById<HpProgressView>(R.id.u).startDisplay()
        // Tutorial levels cost no HP, so the board counts none there.
        findViewById<GameViewNew>(R.id.t).setHpNow(if (levelManager.isTutorialLevel()) -1 else hpManager.getHp())

        val dbEntity: TbImageObj? = TbImageDAO.getListByName(levelManager.getCurrentLevelName())
        // The board is shown only when the level has a stored record and LevelManager does not
        // report the game finished. Otherwise the V0 panel is shown and only a level_begin event
        // with noLevel is logged.
        if (dbEntity != null && !levelManager.isGameFinished()) {
            findViewById<LinearLayoutCompat>(R.id.V0).visibility = View.GONE
            // The title joins the string from getLevelTitleRes with a 1-based index, so index 0
            // shows as 1.
            findViewById<TextView>(R.id.H1).text = String.format(
                Locale.getDefault(),
                context.getString(R.string.J), context.getString(levelManager.getLevelTitleRes()), levelManager.getLevelIndex() + 1
            )
            val info = SudokuInfo()
            info.code = (dbEntity.code)
            // The stored board is a JSON array of int rows. sizeCol comes from the first row, so
            // at least one row is required.
            val data = Gson().fromJson(dbEntity.data, Array<IntArray>::class.java)
            info.data = (data)
            info.sizeRow = data.size
            info.sizeCol = data[0].size
            // Player entries start as a zero-filled grid with the same shape as the stored board.
            val userData = Array<IntArray>( info.sizeRow ) {IntArray(0) }

                for (i in 0 until info.sizeRow) {
                    userData[i] = IntArray( info.sizeCol ) {0 }
                }

            info.userData = (userData)
            findViewById<GameViewNew>(R.id.t).loadSudoku(info)
            finished = dbEntity.isFinish
            // The begin event is logged only for unfinished levels. It carries the level name
            // joined with the model label, and the level name joined with the price text.
            if (!finished) {
                val data_str = nowLevelString + "_" + getModelName(model)
                val coin_str = nowLevelString + "_" + CoinManager.getPriceText()
                abTest.event(            // 事件统计
                    "new_level_begin",
                    mutableMapOf("data" to data_str,"coin" to coin_str)
                )
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.V0).visibility = VISIBLE
            abTest.event("level_begin", "noLevel") //一局游戏开始
        }
        // Three level types have their own title background; any other type uses the default.
        findViewById<TextView>(R.id.H1).setBackgroundResource(
            when (LevelManager.getLevelType()) {
                LevelConfigInfo.LEVEL_1 -> {
                    R.drawable.v
                }
                LevelConfigInfo.LEVEL_2 -> {
                    R.drawable.w
                }
                LevelConfigInfo.LEVEL_3 -> {
                    R.drawable.x
                }
                else -> {
                    R.drawable.u
                }
            }
        )
        // A locked skill gets a distinct icon and a hidden counter, following the same visibility
        // rule as updateTipCount and updateBombCount.
        if (TalentManager.isSkill1Unlocked()) {
            findViewById<AppCompatImageView>(R.id.p0).setImageResource(R.drawable.E0)
            findViewById<TextView>(R.id.T1).visibility = VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.p0).setImageResource(R.drawable.D0)
            findViewById<TextView>(R.id.T1).visibility = INVISIBLE
        }
        if (TalentManager.isSkill2Unlocked()) {
            findViewById<TextView>(R.id.y1).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.x).setImageResource(R.drawable.J)
        } else {
            findViewById<AppCompatImageView>(R.id.x).setImageResource(R.drawable.I)
            findViewById<TextView>(R.id.y1).visibility = INVISIBLE
        }
        updateTipCount()
        updateBombCount()
    }

    fun getModelName(model: Int): String {
        // Only MODEL_POP maps to the first label; any other model gets the second. Used in event
        // names.
        return if (MODEL_POP == model) "消除" else "经典"
    }

    /**
     * Paint mode is shown by swapping the m0 and n0 icons; disablePaintMode does the reverse.
     */
    private fun enablePaintMode(view: View?) {
        findViewById<GameViewNew>(R.id.t).isPaintModel = true
        findViewById<AppCompatImageView>(R.id.m0).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.n0).visibility =INVISIBLE
    }

    private fun disablePaintMode(view: View?) {
        findViewById<GameViewNew>(R.id.t).isPaintModel = false
        findViewById<AppCompatImageView>(R.id.m0).visibility = INVISIBLE
        findViewById<AppCompatImageView>(R.id.n0).visibility = VISIBLE
    }

    /**
     * Both the primary and secondary buttons pass the raw view to listener.onClick, so the host
     * tells them apart by the view. Nothing happens while Tools.cantOnclik() is true.
     */
    private fun onPrimaryClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        if (listener != null) {
            listener!!.onClick(view)
        }
    }

    private fun onSecondaryClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        if (listener != null) {
            listener!!.onClick(view)
        }
    }

    /**
     * There are three outcomes. A locked skill shows a toast. With charges left, the board's fill
     * mode toggles and the icon shows whether it is now armed. With no charges, the purchase
     * dialog opens. The charge is only spent later, in onCellMoveFilled.
     */
    private fun onTipSkillClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if (TalentManager.isSkill1Unlocked()) {
            val num: Int = PrefKey.SKILL_TIP_NUM.value()
            if (num > 0) {
                val enabled = findViewById<GameViewNew>(R.id.t).toggleFillMode()
                findViewById<AppCompatImageView>(R.id.p0).setImageResource(
                    if (enabled) R.drawable.F0 else R.drawable.E0
                )
            } else {
                val tipDialog = TipSkillDialog(this, context)
                tipDialog.show()
            }
        } else {
            DeviceUtil2.showToast(context.getString(R.string.a0))
        }
    }

    /**
     * Same flow as the tip button, for the bomb skill: cross mode toggles while charges remain,
     * the purchase dialog opens at zero, and the charge is spent in onNeighborhoodFilled.
     */
    private fun onBombSkillClick(view: View?) {
        if (Tools.cantOnclik()) {
            return
        }
        if (TalentManager.isSkill2Unlocked()) {
            val num: Int = PrefKey.SKILL_BOMB_NUM.value()
            if (num > 0) {
                val enabled = findViewById<GameViewNew>(R.id.t).toggleCrossMode()
                findViewById<AppCompatImageView>(R.id.x).setImageResource(
                    if (enabled) R.drawable.K else R.drawable.J
                )
            } else {
                val bombDialog = BombSkillDialog(this, context)
                bombDialog.show()
            }
        } else {
            DeviceUtil2.showToast(context.getString(R.string.a0))
        }
    }

    /**
     * Clears finished and advances LevelManager without reloading the board; retryLevel does the
     * same and then restarts with the current model.
     */
    fun resetLevelState() {
        finished = false
        LevelManager.advanceToNextLevel()
    }

    fun retryLevel() {
        finished = false
        LevelManager.advanceToNextLevel()
        startLevel(model)
    }

    /**
     * Marks the level finished, passes the captured level type to LevelManager.replayLevel, then
     * reloads; startLevel may then overwrite finished from the stored record.
     */
    fun completeLevel() {
        finished = true
        LevelManager.replayLevel(level)
        startLevel(model)
    }

    /**
     * Refills HP to the maximum and pushes the same value to the progress bar and the board, so
     * all three agree.
     */
    fun refreshHp() {
        val hp: Int = HpManager.getMaxHp()
        HpManager.setHp(hp)
        findViewById<HpProgressView>(R.id.u).resetHp()
        findViewById<GameViewNew>(R.id.t).setHpNow(hp)
    }

    /**
     * Zero charges show a plus sign; any other value, including a negative one, is shown as its
     * number. Callers that already know the count pass it and skip the preference read.
     */
    fun updateBombCount(number: Int = PrefKey.SKILL_BOMB_NUM.value()) {
        if (TalentManager.isSkill2Unlocked()) {
            if (number == 0) {
                findViewById<TextView>(R.id.y1).setText("+")
            } else {
                findViewById<TextView>(R.id.y1).setText(number.toString() + "")
            }
            findViewById<TextView>(R.id.y1).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.y1).visibility = View.INVISIBLE
        }
    }

    /**
     * Same display rule as updateBombCount, applied to the tip counter and skill 1.
     */
    fun updateTipCount(number: Int = PrefKey.SKILL_TIP_NUM.value()) {
        if (TalentManager.isSkill1Unlocked()) {
            if (number == 0) {
                findViewById<TextView>(R.id.T1).setText("+")
            } else {
                findViewById<TextView>(R.id.T1).setText(number.toString() + "")
            }
            findViewById<TextView>(R.id.T1).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.T1).visibility = View.INVISIBLE
        }
    }

    fun setSoundPool(soundPool: SoundPoolPlayer) {
        soundPoolPlayer = soundPool
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Implemented by the host. It receives level end, failure, coin and fill events, and decides
     * whether the purchase dialogs may sell tips and bombs.
     */
    interface GameLayoutListener {
        fun onLevelEot(score: Int, finished: Boolean)
        fun onInit(config: GameViewNew.CanvasConfig)
        fun onClick(view: View)
        fun onCoinGained()
        fun onMissed()
        fun onLevelFail()
        fun canBuyTip(): Boolean
        fun canBuyBomb(): Boolean
    }

    /**
     * Turns board events into coins, score, skill charges and analytics; startLevel creates one
     * instance per call.
     */
    inner class GameViewListener : GameViewNew.GameListener {
        // 已完成的关卡只获得十分之一的金币
        val coinAdd: Int = if (!finished) TalentManager.getOnlineCoinRate() else TalentManager.getOnlineCoinRate() / 10

        /**
         * Set after each pop so that the next fill starts a new run; that fill or onComplete
         * clears it.
         */
        var comboing = false

        /**
         * Coins from right fills in the current run; a wrong fill or the start of a new run resets
         * it to 0.
         */
        var addCoin: Int = 0

        /**
         * Reports score and finished to the host before clearing the run state. It then marks the
         * record finished only on the first completion, so new_level_end is logged once per level,
         * and finally advances LevelManager.
         */
        override fun onComplete() {
            if (null != listener) {
                listener!!.onLevelEot(score, finished)
            }
            addCoin = 0
            score = 0
            comboing = false
            val levelManager = LevelManager
            val data = levelManager.getCurrentLevelName()
            val entity: TbImageObj? = TbImageDAO.getListByName(data)
            if (null != entity && !entity.isFinish) {
                TbImageDAO.changeFinish(data, true)
                abTest.event(
                    "new_level_end",
                    nowLevelString + "_" + getModelName(findViewById<GameViewNew>(R.id.t).model)
                ) // 结束一局新关卡
            }
            abTest.event("user_coin", CoinManager.getCoin().toInt()) // 接口上传金币数值
            levelManager.incrementLevel()
        }

        /**
         * The particle type depends on whether the popped block was right; the cell size scales
         * the burst to the board.
         */
        override fun onPop(info: GameBlockInfo) {
            findViewById<ParticleAnimView>(R.id.h1).emitParticles(info.x,info.y,if (info.isRight) ParticleAnimView.TYPE_1 else ParticleAnimView.TYPE_2,findViewById<GameViewNew>(R.id.t).canvasConfig.cellSize)
        }

        /**
         * Runs when a tip is used: one charge is spent, the icon returns to its unarmed look and
         * the counter shows the new count, so 3 charges become 2.
         */
        override fun onCellMoveFilled() {
            findViewById<AppCompatImageView>(R.id.p0).setImageResource(R.drawable.E0)
            val number = PrefKey.SKILL_TIP_NUM
            val num: Int = number.value()
            number.setValue(num - 1)
            updateTipCount(num - 1)
            val levelManager = LevelManager
            abTest.event("skill_use_details", mutableMapOf("type" to "magnifier", "magnifier" to levelManager.getCurrentLevelName(), "detailsMagnifier" to levelManager.getCurrentLevelName()))
        }

        /**
         * Bomb counterpart of onCellMoveFilled: spends one bomb charge, disarms the icon and logs
         * the use.
         */
        override fun onNeighborhoodFilled() {
            findViewById<AppCompatImageView>(R.id.x).setImageResource(R.drawable.J)
            val number = PrefKey.SKILL_BOMB_NUM
            val num: Int = number.value()
            number.setValue(num - 1)
            updateBombCount(num - 1)
            val levelManager = LevelManager
            abTest.event("skill_use_details", mutableMapOf("type" to "bomb", "bomb" to levelManager.getCurrentLevelName(), "detailsBomb" to levelManager.getCurrentLevelName()))
        }

        /**
         * The level fails when the HP bar reports it could not lose another point, or when hp
         * reaches 0. The record is then marked finished if it was not already.
         */
        override fun onHpChanged(hp: Int) {
            if (!findViewById<HpProgressView>(R.id.u).loseHp() || hp == 0) {
                if (null != listener) {
                    listener!!.onLevelFail()
                }
                abTest.event("new_level_fail", nowLevelString + "_" + getModelName(findViewById<GameViewNew>(R.id.t).model)) // 失败一局新关卡
                val levelManager = LevelManager
                val data = levelManager.getCurrentLevelName()
                val entity: TbImageObj? = TbImageDAO.getListByName(data)
                if (null != entity && !entity.isFinish) {
                    TbImageDAO.changeFinish(data, true)
                }
            }
        }

        /**
         * Every fill plays a sound and calls onMissed, right or wrong. A right fill with coinAdd
         * 10 raises addCoin, score and coinCount by 10 and saves the new total at once.
         */
        override fun onCellFilled(info: GameBlockInfo, isRight: Boolean) {
            //音频播放
            soundPoolPlayer.playSoundWithVolume(R.raw.d, 0.5f)
            if (comboing) {
                addCoin = 0
                comboing = false
            }
            if (isRight) {
                addCoin += coinAdd
                coinCount += coinAdd.toLong()
                score += coinAdd
                CoinManager.setCoin(coinCount)
                findViewById<GameCoinLayout>(R.id.r).setCoin(coinCount)
                findViewById<CoinAddAnimView>(R.id.d).addCoin(coinAdd)
            } else {
                addCoin = 0
            }
            if (listener != null) {
                listener!!.onMissed()
            }
        }

        override fun onPopFinished() {
            //音频播放
            soundPoolPlayer.playSoundWithVolume(R.raw.a, 0.5f)
            comboing = true
            // In MODEL_POP the run total is paid again as a bonus: three right fills at 10 gives
            // addCoin 30, so the pop adds 30 more. Other models get a flat coinAdd * 2, so 10
            // gives 20.
            if (MODEL_POP == model) {
                coinCount += addCoin.toLong()
                score += addCoin
            } else {
                addCoin = coinAdd * 2
                score += coinAdd * 2
                coinCount += (coinAdd * 2).toLong()
            }
            CoinManager.setCoin(coinCount)
            findViewById<GameCoinLayout>(R.id.r).setCoin(coinCount)
            // In the classic branch, addCoin has been overwritten with the flat payout, so the
            // animation shows coinAdd * 2 rather than the run total.
            findViewById<CoinAddAnimView>(R.id.d).addCoin(addCoin)
            if (listener != null) {
                listener!!.onCoinGained()
            }
        }

        /**
         * Once the board is laid out, its canvas config is passed to the host.
         */
        override fun onBoardReady() {
            if (null != listener) {
                listener!!.onInit(findViewById<GameViewNew>(R.id.t).canvasConfig)
            }
        }
    }

    /**
     * Model ids passed to startLevel and GameViewNew.setModel; getModelName tests only for
     * MODEL_POP.
     */
    companion object {
        const val MODEL_POP = 1
        const val MODEL_CLASSIC = 2
    }
}
