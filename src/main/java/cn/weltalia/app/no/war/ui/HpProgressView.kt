/*
 * Shows the player's HP as a row of up to ten icons and keeps `nowHp` in step with the value
 * stored through `HpManager`. `startDisplay` or `resetHp` shows one icon per point of max HP,
 * resets their images and starts the refresh timer. `loseHp` and `restoreHp` then change `nowHp`
 * by one, animate the affected icon and write the new value back. The timer posts `animateIcons`
 * to the UI thread, which replays every visible icon with a stagger. Window focus changes stop or
 * restart that timer, but only after `startDisplay` has run.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.LevelManager
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.animOnEnd
import com.cyvanix.framework.utils.cleanAnimListener
import app.game.HpManager
import app.game.PrefKey
import app.util.DeviceUtil2

class HpProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The list position of each id is its HP slot index. The lookup is lazy because this
     * initializer runs before the `init` block inflates the layout.
     */
    private val hpIconsLazy = lazy {
        listOf(
            R.id.K,
            R.id.M,
            R.id.N,
            R.id.O,
            R.id.P,
            R.id.Q,
            R.id.R,
            R.id.S,
            R.id.T,
            R.id.L
        ).map { findViewById<AppCompatImageView>(it) }
    }
    private val ivHPList: List<AppCompatImageView> by hpIconsLazy
    /**
     * HpManager's value, read again by startDisplay.
     */
    private var nowHp = HpManager.getHp()
    private val timer = HpRefreshTask()
    private var started = false

    init {
        inflate(context, R.layout.o, this)
        findViewById<AppCompatImageView>(R.id.J).setOnClickListener {
            if (LevelManager.isTutorialLevel()) DeviceUtil2.showToast(context.getString(R.string.I))
        }
    }

    /**
     * Increments first, so the refilled slot is `nowHp - 1`; for example, 2 becomes 3 and
     * `ivHPList[2]` is animated.
     */
    fun restoreHp() {
        nowHp += 1
        val hpView = ivHPList[nowHp - 1]
        animateIcon(hpView, true)
        HpManager.setHp(nowHp)
    }

    fun startDisplay() {
        started = true
        val maxHp = HpManager.getMaxHp()
        nowHp = HpManager.getHp()
        // Slots at or past max HP are hidden; with maxHp 5, indices 0 to 4 are shown and 5 to 9
        // are hidden.
        for (i in ivHPList.indices.reversed()) {
            val hpView = ivHPList[i]
            if (i >= maxHp) {
                hpView.visibility = GONE
            } else {
                hpView.visibility = VISIBLE
                hpView.setImageResource(R.drawable.m0)
            }
        }
        timer.startTimer(580,10000)
        if(LevelManager.isTutorialLevel()){
            findViewById<AppCompatImageView>(R.id.J).setImageResource(R.drawable.l0)
            findViewById<TextView>(R.id.Q1).visibility = VISIBLE
        }else{
            findViewById<AppCompatImageView>(R.id.J).setImageResource(R.drawable.i0)
            findViewById<TextView>(R.id.Q1).visibility = INVISIBLE
        }
    }

    fun loseHp(): Boolean {
        // On tutorial levels HP is never consumed, yet the call still reports true.
        if (LevelManager.isTutorialLevel()) return true
        var flag = false
        // With no HP left, this returns false and neither `nowHp` nor `HpManager` changes.
        if (nowHp >= 1) {
            flag = true
            nowHp -= 1
            // After the decrement, `nowHp` is the index of the slot just emptied; for example, 3
            // becomes 2 and `ivHPList[2]` is animated.
            val hpView = ivHPList[nowHp]
            animateIcon(hpView, false)
            HpManager.setHp(nowHp)
        }

        return flag
    }

    /**
     * Shrinks the icon to zero linearly, swaps its image when that ends (`full` picks `j0`,
     * otherwise `m0`), then grows it back with an overshoot.
     */
    fun animateIcon(view: ImageView, full: Boolean) {
        view.animate().scaleX(0f).scaleY(0f)
            .setInterpolator(LinearInterpolator())
            .animOnEnd {
                val targetHpImg = if (full) {
                    R.drawable.j0
                } else {
                    R.drawable.m0
                }
                view.setImageResource(targetHpImg)
                view.animate().scaleX(1f).scaleY(1f)
                    .setInterpolator(OvershootInterpolator(2f)).cleanAnimListener()
            }
    }

    /**
     * Icon i starts i*90 ms after the call, so i = 4 starts at 360 ms; slots below `nowHp` get the
     * full image.
     */
    fun animateIcons() {
        val maxHp = HpManager.getMaxHp()
        for (i in 0 until maxHp) {
            val hpView = ivHPList[i]
            postDelayed({
                animateIcon(hpView, i < nowHp)
            }, (i * 90).toLong())
        }
    }

    /**
     * Refills to max HP and stores it, then runs the same visibility pass as `startDisplay`.
     */
    fun resetHp() {
        val maxHp = HpManager.getMaxHp()
        nowHp = maxHp
        HpManager.setHp(maxHp)
        for (i in ivHPList.indices.reversed()) {
            val hpView = ivHPList[i]
            if (i >= nowHp) {
                hpView.visibility = GONE
            } else {
                hpView.visibility = VISIBLE
                hpView.setImageResource(R.drawable.m0)
            }
        }
        timer.startTimer(580 , 10000)
    }

    fun stopTimer() {
        timer.stopTimer()
    }

    // Periodically replays the HP icon animation on the UI thread
    private inner class HpRefreshTask : BaseTimerTask() {
        override fun run() {
            // `post` queues the replay on the view's UI thread, where view animations are run.
            post {
                animateIcons()
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Before the first `startDisplay`, focus changes never touch the timer.
        if(started){
            if (hasWindowFocus) {
                // Regaining focus restarts the timer only while this view is visible; losing focus
                // always stops it.
                if(visibility == VISIBLE){
                    timer.startTimer(580,10000)
                }
            } else {
                timer.stopTimer()
            }
        }
    }
}
