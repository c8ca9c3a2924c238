/*
 * Shows the win screen: the coin gain, an optional +1 HP, and sometimes a multiplier panel Z0 in
 * place of the plain panel R0. showWinResult chooses the panel, then slides view g in from the
 * left after 800 ms and pulses it if a talent can be upgraded. scheduleCollectCoins credits the
 * extra coins 800 ms later, counts the shown total up and swaps Z0 for R0. Skipping swaps the
 * panels without paying. showWinResult sets winCoins and multiplier, and collectWinCoins and
 * animateCoinCount read them, so those two must run after it.
 */
package app.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.game.CoinManager
import app.game.HpManager
import app.game.PrefKey
import app.game.TalentManager
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.config.ABTestConfig2
import com.cyvanix.framework.utils.Tools
import com.cyvanix.framework.utils.animOnEnd
import com.cyvanix.framework.utils.cleanAnimListener
import java.util.Locale

class WinRewardDialog(context: Context) : BaseGameDialog(context, R.layout.e) {

    /**
     * Starts at 1, which makes the extra reward winCoins*1 - winCoins = 0. It is only reassigned
     * when the multiplier panel is chosen.
     */
    var multiplier: Int = 1

    var winCoins = 0

    var coinAnimator: ValueAnimator? = null

    /**
     * Values are drawn by uniform index, so repeats weigh more. The value 2 fills 12 of the 40
     * entries (30%), while 8, 9 and 10 appear once each.
     */
    val multiplierPool = listOf(
        2, 3, 4, 5, 6, 7, 8, 9, 10,
        2, 3, 4, 5, 6, 7,
        2, 3, 4,

        2, 2, 3, 4,

        2, 3, 4,

        2, 5, 6, 7,
        2, 3, 4,

        2, 2, 3, 4,
        2, 3, 4,

        2
    )

    /**
     * Cancels the repeating pulse that playTutorialHint starts on view g.
     */
    override fun dismiss() {
        super.dismiss()
        findViewById<ConstraintLayout>(R.id.g).animation?.cancel()
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.I),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.G),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.r0),false)
        isCantClose()
        setBtClickClose(false)
    }

    /**
     * These ids are handed to TJDialog's click handling, which covers the three image views, panel
     * g and the multiplier label U1.
     */
    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.I,R.id.G,R.id.r0,R.id.g,R.id.U1)
    }

    fun showWinResult(coins: Int,switchPanel: Boolean,lastLevel: Boolean) {
        // This calls super.show() itself, so showWinResult is the entry point for displaying the
        // dialog.
        super.show()
        findViewById<LinearLayout>(R.id.f1).layoutAnimation = AnimationUtils.loadLayoutAnimation(context, com.cyvanix.framework.R.anim.fw_list_anim)
        findViewById<TextView>(R.id.F1).text = "+$coins"
        val percentage = ABTestConfig2.getFloat("winHpReta",1.0f)

        // The +1 HP is granted with chance winHpReta. Its default of 1.0 means always, since
        // Math.random() is below 1. It is never granted on the last level or at full HP.
        if (Math.random() < percentage && !lastLevel && HpManager.getHp() < HpManager.getMaxHp()) {
            findViewById<TextView>(R.id.J1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.J1).text = "+${1}"
            HpManager.addHp(1)
        } else {
            findViewById<TextView>(R.id.J1).visibility = View.GONE
        }
        winCoins = coins
        val rewardABParam = ABTestConfig2.getFloat("winRewardReta",0.3f)
        val rewardRoll = Math.random() < rewardABParam
        // The multiplier panel needs all three conditions: a roll under winRewardReta (default
        // 0.3), a true switchPanel, and a next level index above 3. For example, index 4 qualifies
        // and index 3 does not.
        val nextLevelCanGetReward = LevelManager.getNextLevelIndex() > 3
        val canGetReward = (rewardRoll && switchPanel && nextLevelCanGetReward)
        if (canGetReward) {
            // Math.random() is below 1, so the index stays in 0..39. For example, 0.99 * 40 = 39.6
            // truncates to 39.
            multiplier = multiplierPool[(Math.random() * multiplierPool.size).toInt()]
            findViewById<TextView>(R.id.U1).text = String.format(
                Locale.getDefault(),
                context.getString(R.string.E0),
                multiplier
            )
            findViewById<LinearLayoutCompat>(R.id.R0).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.Z0).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.Z0).alpha = 0f
            // K1 fades in 800 ms after Z0 is fully shown, and only then gets its skip listener.
            animOnEnd(
                findViewById<LinearLayoutCompat>(R.id.Z0).animate().alpha(1f),
            ) {
                findViewById<TextView>(R.id.K1).alpha = 0f
                animOnEnd(findViewById<TextView>(R.id.K1).animate().alpha(1f).setStartDelay(800)) {
                    findViewById<TextView>(R.id.K1).setOnClickListener {
                        skipRewardPanel(it)
                    }
                }
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.Z0).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.R0).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.R0).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.R0).animate().alpha(1f)
        }
        // Panel g starts 80 dp to the left, and finishSlideIn brings it back to 0 after 800 ms.
        findViewById<ConstraintLayout>(R.id.g).translationX = -Tools.dpToPx(80f)

        findViewById<ConstraintLayout>(R.id.g).postDelayed({
            finishSlideIn()
        },800)
    }

    fun finishSlideIn() {
        // The slide and the hint pulse start together. The pulse is a view Animation, separate
        // from this property animation.
        findViewById<ConstraintLayout>(R.id.g).animate().translationX(0f)
        playTutorialHint()
    }

    fun skipRewardPanel(view: View) {
        // The listener is cleared first, so a second tap cannot start another switch.
        findViewById<TextView>(R.id.K1).setOnClickListener(null)
        switchToNoRewardPanel()
    }


    fun scheduleCollectCoins() {
        baseHandler.postDelayed({
            collectWinCoins()
        }, 800)
    }

    fun collectWinCoins() {
        // Only the extra over the base is credited. For example, 50 coins at x3 gives 150 - 50 =
        // 100.
        val rewardAmount = winCoins * multiplier-winCoins
        CoinManager.addCoin(rewardAmount.toLong())
        val coinView = findViewById<TextView>(R.id.F1)
        animateCoinCount(coinView)
        switchToNoRewardPanel()

    }

    fun switchToNoRewardPanel() {
        findViewById<TextView>(R.id.K1).setOnClickListener(null)
        // Z0 fades out, then R0 fades in. View.animate() returns the same animator for a view, so
        // the end listener is cleared to keep it from firing on Z0's fade-in at the next show.
        animOnEnd(findViewById<LinearLayoutCompat>(R.id.Z0).animate().alpha(0f)) {
            findViewById<LinearLayoutCompat>(R.id.Z0).visibility = View.INVISIBLE

            findViewById<LinearLayoutCompat>(R.id.R0).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.R0).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.R0).animate().alpha(1f)

            findViewById<LinearLayoutCompat>(R.id.Z0).animate().cleanAnimListener()
        }
    }

    fun switchPanelNow(){
        switchToNoRewardPanel()
    }

    fun animateCoinCount(view: TextView) {
        // Integer parsing accepts a leading plus, so "+50" from showWinResult gives 50. Unparsable
        // text starts the count at 0.
        var current = try {
            view.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
        // Cancelling any running count first keeps two animators from writing the same TextView.
        coinAnimator?.cancel()
        // Counts from the shown value to the multiplied amount won in 128 ms.
        coinAnimator = ValueAnimator.ofInt(
            current,
            winCoins * multiplier
        ).apply {
            duration = 128
            addUpdateListener { updateCoinText(view, it) }
            start()
        }
    }

    private fun updateCoinText(textView: TextView, animator: ValueAnimator) {
        textView.text = (animator.animatedValue as Int).toString()
    }

    fun playTutorialHint() {
        if(TalentManager.canUpgradeAnyTalent()){
            findViewById<AppCompatImageView>(R.id.w0).visibility = View.VISIBLE
            val scaleAnimation = ScaleAnimation(
                0.8f, 1f,   // fromX toX
                0.8f, 1f,   // fromY toY
                0f, 0.5f    // pivotX pivotY
            ).apply {
                // Each half-cycle takes 580 ms, and 20 repeats make 21 half-cycles, about 12.2 s
                // in all.
                duration = 580
                repeatCount = 20                    // lots of loops
                repeatMode = Animation.REVERSE      // goes up and down
            }
            findViewById<ConstraintLayout>(R.id.g).startAnimation(scaleAnimation)
            // On the first qualifying win only, the flag is cleared and panel g is clicked in
            // code, so the tap goes through the same click handling as a user tap.
            if (PrefKey.CAN_SHOW_TUTORIALS_2.value<Boolean>()){
                PrefKey.CAN_SHOW_TUTORIALS_2.setValue(false)
                findViewById<ConstraintLayout>(R.id.g).callOnClick()
            }
        }else{
            findViewById<AppCompatImageView>(R.id.w0).visibility = View.GONE
        }
    }
}
