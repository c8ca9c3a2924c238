/*
 * Draws floating "+value" score labels that rise and fade out. Each addScore or addDelayedScore
 * call appends an AnimInfo to the shared animations list and starts a ValueAnimator. The
 * animator's updates lift the label by up to 40 dp, drop its alpha from 255 to 0 and request a
 * redraw each frame. onDraw paints every entry in the list, and each entry leaves the list when
 * its animator ends.
 */
package com.calrevex.pop

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import app.util.DeviceUtil2

class ScoreAnimView : View {

    /**
     * Per-label state written by the animator callbacks and read by onDraw; alpha is a Paint alpha
     * in the range 0..255.
     */
    inner class AnimInfo {
        var posX = 0f
        var posY = 0f
        var value = 0
        var alpha = 0
        /**
         * onDraw skips the label whenever this is true.
         */
        var visible = false
    }

    private val paint = Paint()
    private val rect = Rect()
    private val rectF = RectF()

    /**
     * The 40 dp rise distance in pixels, converted on first use and then reused.
     */
    private val distanceProvider = lazy {
        DeviceUtil2.dipToPx(40f).toFloat()
    }
    private val distance get() = distanceProvider.value

    /**
     * Shared with ScoreAnimListener, which removes finished entries; onDraw walks it in order, so
     * later labels are drawn on top of earlier ones.
     */
    internal val animations = mutableListOf<AnimInfo>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.color = Color.parseColor("#6A3219")
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Shows the label at full opacity at once, then after an 80 ms start delay (five 16 ms frames)
     * fades and lifts it over 2 s.
     */
    fun addScore(value: Int, posX: Float, posY: Float) {
        // 准备动画数据
        val animInfo = AnimInfo().apply {
            this.value = value
            this.posX = posX
            this.posY = posY
            this.alpha = 255 // 初始透明度设为 255
        }
        animations.add(animInfo)
        ViewCompat.postInvalidateOnAnimation(this)

        // 启动渐隐动画
        val animator = ValueAnimator.ofInt(255, 0).apply {
            this.duration = 2000 // 动画时长 2 秒
            this.interpolator = DecelerateInterpolator(2f) // 减速插值器
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animations.remove(animInfo)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.addUpdateListener {
                // animatedFraction is the interpolated progress in 0..1, so the rise slows near
                // the end just like the fade.
                val animatorFraction = it.animatedFraction
                // Computed from the posY captured at the call, not the current one; e.g. with
                // distance 120 px and fraction 0.5, the label sits 60 px above posY.
                animInfo.posY = posY - distance * animatorFraction
                animInfo.alpha = it.animatedValue as Int
                ViewCompat.postInvalidateOnAnimation(this@ScoreAnimView)
            }
            this.startDelay = 16 * 5L
        }
        animator.start()
    }

    /**
     * Queues a label that stays invisible during a 580 ms delay: it is stored with alpha 0, and
     * ScoreAnimListener sets alpha to 255 when the animator starts.
     */
    fun addDelayedScore(value: Int, posX: Float, posY: Float) {
        // 准备动画数据
        val animInfo = AnimInfo().apply {
            this.value = value
            this.posX = posX
            // This 30 dp offset lasts only through the delay, because the first update recomputes
            // posY from the caller's posY.
            this.posY = DeviceUtil2.dipToPxInt(30) + posY
            this.alpha = 0 // 初始透明度设为 0
            this.visible = false
        }
        animations.add(animInfo)
        ViewCompat.postInvalidateOnAnimation(this)

        // 启动渐隐动画
        ValueAnimator.ofInt(255, 0).apply {
            this.duration = 2000 // 动画时长 2 秒
            this.interpolator = DecelerateInterpolator(2f) // 减速插值器
            this.addListener(ScoreAnimListener(animInfo, this@ScoreAnimView))
            this.addUpdateListener {
                val animatorFraction = it.animatedFraction
                animInfo.posY = posY - distance * animatorFraction
                animInfo.alpha = it.animatedValue as Int
                ViewCompat.postInvalidateOnAnimation(this@ScoreAnimView)
            }
            this.startDelay = 580L
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Text size is 65% of one ninth of the view width; e.g. a 720 px wide view gives 52 px. It
        // is set on every frame, so it follows size changes.
        paint.textSize = (width / 9f) * 0.65f
        val fontMetrics = paint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        for (animInfo in animations) {
            val text = animInfo.value
            val posX = animInfo.posX
            val posY = animInfo.posY
            // top is negative and bottom positive, so subtracting their average puts the text's
            // vertical middle on posY.
            val textY = posY - top / 2 - bottom / 2
            paint.alpha = animInfo.alpha
            if (!animInfo.visible) {
                // 绘制文字
                canvas.drawText("+$text", posX, textY, paint)
            }
        }

    }
}
