/*
 * Builds the home screen: it inflates the layout, wires its buttons and keeps the coin total and
 * talent badge current. Taps on the `X` icon and the `v0` text go to `listener.onClick`; the `Q0`
 * and `P0` rows send `GameLayout` mode constants to `listener.onMenuAction`. Most handlers drop
 * the click when `Tools.cantOnclik` returns true. `refreshCoins` animates the shown total from its
 * current text to `CoinManager`'s value. The owner must call `setSoundPool` before the
 * offline-coin view can be tapped.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import com.cyvanix.framework.utils.Tools
import app.game.CoinManager
import app.game.PrefKey
import app.game.TalentManager
import app.util.DeviceUtil2

class IndexLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The offline-coin click handler reads this, so it must be set through `setSoundPool` first or
     * that handler throws.
     */
    private lateinit var soundPoolPlayer: SoundPoolPlayer
    private val vibrator: Vibrator =
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    var listener: IndexLayoutListener? = null
    /**
     * Holds the running count animation so each refresh can cancel the previous one before
     * starting another.
     */
    private var coinAnimator: ValueAnimator? = null

    /**
     * `onClick` receives the tapped view (`X` or `v0`); `onMenuAction` receives a `GameLayout`
     * mode constant.
     */
    interface IndexLayoutListener {
        fun onMenuAction(action: Int)
        fun onClick(view: View)
    }

    init {
        inflate(context, R.layout.q, this)

        val backIv = findViewById<ConstraintLayout>(R.id.e)
        backIv.setOnClickListener {
            Tools.cantOnclik()
        }

        findViewById<AppCompatImageView>(R.id.X).apply {
            setOnClickListener {
                if (Tools.cantOnclik()) return@setOnClickListener
                listener?.onClick(it)
            }
        }

        findViewById<AppCompatImageView>(R.id.W).apply {
            setOnClickListener {
                Tools.cantOnclik()
            }
        }

        val tvButton = findViewById<TextView>(R.id.v0)
        tvButton.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            listener?.onClick(it)
        }

        findViewById<OffLineCoinView>(R.id.g1).setOnClickListener {
            // A true result from `collectCoin` means coins were taken, so a sound plays and the
            // total is re-animated.
            if (findViewById<OffLineCoinView>(R.id.g1).collectCoin()){
                soundPoolPlayer.playSound(R.raw.b)
                refreshCoins()
            }
        }

        findViewById<LinearLayoutCompat>(R.id.Q0).setOnClickListener {
            listener?.onMenuAction(GameLayout.MODEL_POP)
        }

        findViewById<LinearLayoutCompat>(R.id.P0).setOnClickListener {
            // This row passes 1550 to `cantOnclik`, while the other handlers use its default.
            if(Tools.cantOnclik(1550)){
                return@setOnClickListener
            }
            // MODEL_CLASSIC opens only past level index 10; updateBackground uses the same
            // threshold to pick this button's background.
            if(LevelManager.getNextLevelIndex() > 10){
                listener?.onMenuAction(GameLayout.MODEL_CLASSIC)
            }else{
                DeviceUtil2.showToast("10关之后开启")
            }
        }

        // Set click background for buttons
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.X), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.W), false)
        Tools.setOnclickBackground(findViewById<LinearLayoutCompat>(R.id.Q0), false)
        Tools.setOnclickBackground(findViewById<LinearLayoutCompat>(R.id.P0), false)

        // Initialize coin display
        refreshCoins()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // Every time the window regains focus, the settings icon `W` is hidden again.
        if (hasWindowFocus) {
            val ivSetting = findViewById<AppCompatImageView>(R.id.W)
            ivSetting.visibility = View.GONE
        }
    }

    fun setSoundPool(soundPool: SoundPoolPlayer) {
        soundPoolPlayer = soundPool
    }

    /**
     * Animates the coin text, then shows the `q0` badge only when some talent can be upgraded;
     * INVISIBLE keeps its space in the layout.
     */
    fun refreshCoins() {
        val tvCoin = findViewById<TextView>(R.id.b2)
        setTextByAnim(tvCoin)
        if(TalentManager.canUpgradeAnyTalent()){
            findViewById<AppCompatImageView>(R.id.q0).visibility = VISIBLE
        }else{
            findViewById<AppCompatImageView>(R.id.q0).visibility = INVISIBLE
        }
    }

    private fun setTextByAnim(tv:TextView){
        // Reads the shown text back as a number: "12k" gives 12000, while text that fails to
        // parse, such as "1.5k" or an empty string, gives 0, so the count then starts from zero.
        val old = try {
            if(tv.text.contains("k"))tv.text.toString().replace("k","").toInt()*1000
            else tv.text.toString().toInt()
        }catch (e:Exception){ 0 }
        coinAnimator?.cancel()
        // Counts from the old value to the current total converted to Int over 128 ms, formatting
        // each frame with `CoinManager.formatCoin`.
        coinAnimator = ValueAnimator.ofInt(old, CoinManager.getCoin().toInt()).apply {
            duration = 128
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                tv.text = CoinManager.formatCoin(value.toLong())
            }
            start()
        }
    }

    /**
     * Picks `r0` past level index 10 and `s0` otherwise, matching the threshold the `P0` click
     * handler checks.
     */
    fun updateBackground() {
        refreshCoins()
        if(LevelManager.getNextLevelIndex() > 10){
            findViewById<LinearLayoutCompat>(R.id.P0).setBackgroundResource(R.drawable.r0)
        }else{
            findViewById<LinearLayoutCompat>(R.id.P0).setBackgroundResource(R.drawable.s0)
        }
    }

    /**
     * Only a frame-animation drawable is started; any other drawable is left as it is.
     */
    fun startAnimation(view: ImageView) {
        val animationDrawable = view.drawable
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
    }

    fun emptyHookV() {
    }

    fun emptyHookX() {
    }

    fun vibrate(duration: Long, amplitude: Int) {
        // Vibrates only when the shock setting is on and the device has a vibrator.
        if (PrefKey.SETTING_SHOCK_SWITCH.value()as Boolean &&
            vibrator.hasVibrator()
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        duration,
                        amplitude
                    )
                )
            } else {
                // Before API 26, the pattern {0, duration} means no delay then one buzz; -1
                // disables repeating, and the amplitude is ignored.
                vibrator.vibrate(longArrayOf(0, duration), -1)
            }
        }
    }

    fun vibrateShort() {
        // An amplitude of -1 equals `VibrationEffect.DEFAULT_AMPLITUDE`.
        vibrate(10, -1);
    }
}
