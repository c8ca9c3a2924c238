/*
 * Shows floating "+value" labels that rise and fade, one for each added coin. addCoin queues coins
 * under a lock and starts a timer task; each run takes the oldest queued coin and posts its
 * animation to the view's handler, stopping the timer once the queue is empty. Each posted coin
 * gets a 1400 ms decelerating animation that adds it to the drawn list when it starts and updates
 * its progress on every frame. onDraw draws every active coin and drops the finished ones.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import app.game.TalentManager
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools

class CoinAddAnimView : View {
    private class CoinTimerTask(private val view: CoinAddAnimView) : BaseTimerTask() {
        override fun run() {
            // Uses the same lock as addCoin, so the empty check and stopTimer cannot interleave
            // with an enqueue and its timer check.
            synchronized(view.pendingCoins) {
                if (view.pendingCoins.isNotEmpty()) {
                    val coin = view.pendingCoins.first()
                    view.pendingCoins.removeAt(0)
                    view.handler?.post {
                        view.startCoinAnimation(coin)
                    }
                } else {
                    stopTimer()
                }
            }
        }

        fun isTimerActive(): Boolean {
            return !isCancel
        }
    }

    private val coins = mutableListOf<CoinInfo>()
    private val pendingCoins = mutableListOf<CoinInfo>()
    private val timerTask = CoinTimerTask(this)
    private val paint = Paint()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.textSize = Tools.spToPx(12f).toFloat()
        paint.textAlign = Paint.Align.CENTER
    }

    fun addCoin(value: Int) {
        synchronized(pendingCoins) {
            val coin = CoinInfo()
            coin.value = value
            pendingCoins.add(coin)
            // Starts the timer only when it is stopped, so repeated adds share one draining task.
            if (!timerTask.isTimerActive()) {
                timerTask.startTimer(0, 320)
            }
        }
    }

    private fun startCoinAnimation(coin: CoinInfo) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val am=coin.value
        animator.duration = 1400
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation ->
            coin.progress = animation.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.addListener(object : TJAnimatorListener() {
            override fun onAnimationStart(animation: Animator?) {
                coins.add(coin)
            }
        })
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(coins) {
            // Walks backwards so removing a finished coin does not shift the indexes still to be
            // visited.
            for (i in coins.size - 1 downTo 0) {
                val coin = coins[i]
                val text = "+${coin.value}"
                // The label starts at 75% of the height and rises by half the height to end at
                // 25%, while alpha fades from 255 to 0.
                val yOffset = coin.progress * height * 0.5f
                canvas.save()
                val am=coin.value
                canvas.scale(1f, 1f, width / 2f, height * 0.75f-yOffset)
                // Colour tiers follow the online coin rate: with a rate of 10, a value of 10 is
                // white, 15 is yellow and 25 is red.
                val v=TalentManager.getOnlineCoinRate()
                if(coin.value<=v){
                    paint.color=Color.WHITE
                }else if (coin.value<=v*2){
                    paint.color=Color.YELLOW
                }else{
                    paint.color=Color.RED
                }
                paint.alpha = ((1f - coin.progress) * 255).toInt()
                canvas.drawText(text, width / 2f, height * 0.75f-yOffset, paint)
                canvas.restore()
                // A coin leaves the list on the first draw after its animation reports progress
                // 1f.
                if (coin.progress == 1f) {
                    coins.removeAt(i)
                }
            }
        }
    }

    private inner class CoinInfo {
        var value = 0
        var progress = 0f // 0 ~ 1
        var startTime = 0L
    }
}
