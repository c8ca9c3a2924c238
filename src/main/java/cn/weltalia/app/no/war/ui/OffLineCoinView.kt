/*
 * A ConstraintLayout that draws a rounded coin tile whose gold fill grows with accrual progress,
 * and lets the player collect offline coins. CoinAnimator loops from 0 to 1 once per
 * OfflineManager base time. Each loop writes progress and invalidates, and each repeat adds a coin
 * to OfflineManager. When adding fails, the loop stops and the tile shows full with the Y1 text
 * visible. collectCoin claims the coins, plays a short expanding ripple and restarts accrual.
 * Attach, detach and window focus callbacks pause, resume or restart the loop from
 * OfflineManager's full state.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import app.game.OfflineManager

import cn.weltalia.app.no.war.R

import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.Tools

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 离线金币收集视图
 */
class OffLineCoinView : ConstraintLayout {
    /**
     * When true, dispatchDraw forces progress to 1 and the Y1 TextView is visible. It is set when
     * an accrual tick fails or on focus when OfflineManager reports full, and cleared by a
     * successful collectCoin.
     */
    private var showText = false
    /**
     * Only the ripple animator sets this, true on each update and false at its end; drawPulse
     * draws nothing while it is false.
     */
    private var pulsing = false
    private var pulseFraction = 0f
    private val paint = Paint()
    private val radius = Tools.dpToPx(8f)
    private val strokeWidth = Tools.dpToPx(3f)
    private val ringColor = Color.parseColor("#aa318de2")
    private val strokeColor = Color.parseColor("#44ffffff")
    private val coinColor = Color.parseColor("#ffd405")
    private val maskPaint = Paint()
    /**
     * DST_OUT removes destination pixels wherever maskPaint draws, which is how the unfilled wedge
     * is cut out of the gold layer.
     */
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    /**
     * Built in a field initializer, so its duration is read from OfflineManager once, when the
     * view is constructed.
     */
    private val pulseAnimator = CoinAnimator(this)

    /**
     * Reused on every frame: it first holds the view rect, then the circle that encloses it for
     * the mask arc.
     */
    private val bounds = RectF()
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Records whether accrual was running at detach, so onAttachedToWindow restarts only a loop
     * that had been live.
     */
    private var accrualPaused = false

    /**
     * An infinite linear 0 to 1 loop whose update listener drives progress and whose repeat
     * listener performs one accrual step per cycle.
     */
    private class CoinAnimator(view: OffLineCoinView) : ValueAnimator() {
        init {
            setFloatValues(0f, 1f)
            duration = OfflineManager.getOfflineBaseTime()
            interpolator = LinearInterpolator()
            repeatMode = RESTART
            repeatCount = INFINITE
            addListener(RepeatListener(view,this))
            addUpdateListener {
                applyPulseUpdate(view, it)
            }
        }
        private class RepeatListener(val view: OffLineCoinView,val animator: CoinAnimator):TJAnimatorListener(){
            override fun onAnimationRepeat(animation: Animator?) {
                // Each cycle boundary adds a coin and shows the new total. A false result stops
                // the loop, pins the fill at full and reveals the Y1 text.
                val isSuccess = OfflineManager.addOfflineCoin()
                val textView = view.findCachedView<TextView>(R.id.R1)
                textView!!.text = "${OfflineManager.getOfflineCoin()}"
                if(!isSuccess){
                    animator.cancel()
                    view.progress = 1f
                    view.showText = true
                    view.updateTextVisibility()
                    ViewCompat.postInvalidateOnAnimation(view)
                }
            }
        }

        private fun applyPulseUpdate(
            view: OffLineCoinView,
            animator: ValueAnimator
        ) {
            view.progress = animator.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
    fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        return (viewCache[resId] ?: findViewById<T>(resId)?.also {
            viewCache[resId] = it
        }) as? T
    }

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true
        maskPaint.xfermode = clearXfermode
    }

    /**
     * Fraction of the tile filled with gold, from 0 to 1; the mask erases the remaining 1 -
     * progress of the circle. It starts at 0.3 until the animator or setProgress changes it.
     */
    private var progress = 0.3f

    fun setProgress(progress: Float) {
        this.progress = progress
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Drawing order matters here. The ripple goes first, then the ring fill and outline, then the
     * masked gold layer, and the children last so text stays on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        drawPulse(canvas)
        if(showText){
            progress = 1f
        }
        paint.color = ringColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(bounds, radius, radius, paint)

        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(bounds, radius, radius, paint)

        val edge = radius
        // The offscreen layer confines the DST_OUT mask to the gold drawn inside it, so the ring
        // and outline drawn earlier are not erased.
        val saveLayer = canvas.saveLayer(
            -edge, -edge,
            width.toFloat() + edge, height.toFloat() + edge,
            null, Canvas.ALL_SAVE_FLAG
        )
        // paint still has the STROKE style and width set just above, so the gold is drawn with
        // that style.
        paint.color = coinColor
        canvas.drawRoundRect(bounds, radius, radius, paint)
        maskPaint.style = Paint.Style.FILL
        // Half the diagonal, so a circle at the centre covers every corner. For example, a 100 by
        // 60 view gives sqrt(50² + 30²), about 58.3.
        val radius = sqrt(
            (width / 2.0).pow(2.0) + (height / 2.0).pow(2.0)
        ).toFloat()
        bounds.set(
            -radius + width / 2f,
            -radius + height / 2f,
            radius + radius + (-radius + width / 2f),
            radius + radius + (-radius + height / 2f)
        )

        // The wedge starts at 12 o'clock and sweeps counterclockwise over the unfilled share. With
        // progress 0.25 the sweep is -270°, leaving a quarter of the gold; at progress 1 the sweep
        // is 0 and nothing is erased.
        canvas.drawArc(bounds, -90f, -360f * (1 - progress), true, maskPaint)
        canvas.restoreToCount(saveLayer)
        super.dispatchDraw(canvas)
    }

    private fun updateTextVisibility() {
        // Y1 must exist among the children, or the !! throws.
        findCachedView<TextView>(R.id.Y1)!!.visibility = if (showText) View.VISIBLE else View.GONE
    }

    /**
     * 绘制从内向外扩散的脉冲光晕
     */
    private fun drawPulse(canvas: Canvas) {
        if (!pulsing) return
        canvas.save()
        // The outer ring grows to 2.5 times size and the inner to 1.5 times. At pulseFraction 0.5
        // the scales are 1.75 and 1.25 and the alpha is 75.
        val scale = 1f + pulseFraction * 1.5f
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY())
        paint.color = strokeColor
        // This alpha persists on paint, but the next paint.color assignment in dispatchDraw resets
        // it from ringColor.
        paint.alpha = (150 * (1f - pulseFraction)).toInt()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(bounds, radius, radius, paint)
        canvas.restore()
        canvas.save()
        val scale2 = 1f + pulseFraction * 0.5f
        canvas.scale(scale2, scale2, bounds.centerX(), bounds.centerY())
        canvas.drawRoundRect(bounds, radius, radius, paint)
        canvas.restore()
    }

    /**
     * 触发波纹动画
     */
    private fun playRippleAnimation() {
        val duration = 580L
        // A 580 ms one-shot animation. Each update sets pulsing and invalidates, so drawPulse runs
        // for the animation's length.
        val greenAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    pulsing = false
                }
            })
            addUpdateListener {
                pulsing = true
                pulseFraction = it.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@OffLineCoinView)
            }
        }
        greenAnimator.start()
    }

    /**
     * 收集一次离线金币
     */
    fun collectCoin(): Boolean {
        // On a successful claim the total is refreshed, the ripple plays and accrual starts again
        // with the Y1 text hidden. On failure nothing changes.
        val isSuccess = OfflineManager.claimOfflineCoin()
        if (isSuccess) {
            val textView = findCachedView<TextView>(R.id.R1)
            textView!!.text = OfflineManager.getOfflineCoin().toString()
            playRippleAnimation()
            pulseAnimator.start()
            showText = false
            ViewCompat.postInvalidateOnAnimation(this)
            updateTextVisibility()
        }
        return isSuccess
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes the total on every attach, because coins may have changed while the view was
        // detached.
        findCachedView<TextView>(R.id.R1)!!.text = OfflineManager.getOfflineCoin().toString()
        if (accrualPaused && !pulseAnimator.isRunning) {
            pulseAnimator.start()
        }
        accrualPaused = false
    }

    override fun onDetachedFromWindow() {
        // Read before cancel, since cancel stops the loop and isRunning would then be false.
        accrualPaused = pulseAnimator.isRunning
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Focus decides whether the tile is full; accrual starts only when it is not full and
            // the loop is idle.
            showText = OfflineManager.isOfflineCoinFull()
            if(!showText && !pulseAnimator.isRunning){
                pulseAnimator.start()
            }
            updateTextVisibility()
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
}
