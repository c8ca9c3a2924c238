/*
 * Shows floating "+score" labels that rise and fade over the view. Each added score becomes an
 * AnimInfo entry in the shared list. Its own ValueAnimator moves the entry up, lowers its alpha
 * and posts a redraw on each frame. onDraw paints every entry that is not hidden, and the
 * animator's end listener removes the entry. addScore keeps its label hidden for a 580 ms delay
 * and then rises, while addFadingScore shows the label at once and moves it after 80 ms.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import app.anim.AnimatorListener
import app.util.DeviceUtil2
import com.app.brain.num.match.R

class ScoreAnimView : View {
    private val paint = Paint()
    private val rect = Rect()
    private var bitmap: Bitmap
    private val bounds = RectF()
    /**
     * Rise height in pixels (40 dp), computed on first use; an entry travels the whole distance as
     * the animated fraction goes from 0 to 1.
     */
    private val distance by lazy { app.util.DeviceUtil2.dipToPx(20f + 20f) }

    /**
     * Per-label state that the update listeners write and onDraw reads; x is the label's
     * horizontal center, because the paint is center-aligned.
     */
    inner class AnimInfo {
        var x = 0f
        var y = 0f
        var score = 0
        var alpha = 0
        /**
         * While true, onDraw skips the entry, so a rising label stays invisible during its start
         * delay.
         */
        var hidden = false
    }

    private val infos = mutableListOf<AnimInfo>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.nm_ic_energy)
        val res = context.resources
        paint.color = res.getColor(R.color.score_text)
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf")
    }

    /**
     * @param x, center x
     */
    fun addScore(score: Int, x: Float, y: Float) {
        val info = AnimInfo().apply {
            this.score = score
            this.x = x
            // The update listener rises from the unshifted y, so once animation starts the label
            // moves from y up to y minus 40 dp.
            this.y = y + app.util.DeviceUtil2.dipToPxInt(30)
            this.alpha = 0
            this.hidden = true
        }
        infos.add(info)
        ViewCompat.postInvalidateOnAnimation(this)

        // Alpha runs from 255 to 0 while the offset follows the same fraction; at 1 s the fraction
        // is 1-(0.5)^4 = 0.9375, giving an offset of about 37.5 dp and alpha 15.
        val animator = ValueAnimator.ofInt(0xFF, 0).apply {
            duration = 2000
            interpolator = DecelerateInterpolator(2f)
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    info.alpha = 0xff
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The last frame has already set alpha to 0, so dropping the entry causes no
                    // visible jump.
                    infos.remove(info)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
            addUpdateListener { updateRise(info, y, it) }
            startDelay = 580
        }
        animator.start()
    }

    private fun updateRise(info: AnimInfo, baseY: Float, animator: ValueAnimator) {
        // The first frame comes after the 580 ms delay, which is when the label becomes visible.
        info.hidden = false
        val offset = animator.animatedFraction * distance
        info.y = baseY - offset
        info.alpha = animator.animatedValue as Int
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun addFadingScore(score: Int, x: Float, y: Float) {
        val info = AnimInfo().apply {
            this.score = score
            this.x = x
            this.y = y
            // Not hidden and at full alpha, so the label is drawn right away at y and holds still
            // until its 80 ms delay ends.
            this.alpha = 0xff
        }
        infos.add(info)
        ViewCompat.postInvalidateOnAnimation(this)

        val animator = ValueAnimator.ofInt(0xFF, 0).apply {
            duration = 2000
            interpolator = DecelerateInterpolator(2f)
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    infos.remove(info)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
            addUpdateListener { updateFade(info, y, it) }
            startDelay = 80
        }
        animator.start()
    }

    private fun updateFade(info: AnimInfo, baseY: Float, animator: ValueAnimator) {
        val offset = animator.animatedFraction * distance
        info.y = baseY - offset
        info.alpha = animator.animatedValue as Int
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        // Text size is 65% of a ninth of the width; for example, 900 px gives 100 then 65 px.
        val side = width.toFloat() / 9f
        paint.textSize = side * 0.65f
        val metrics = paint.fontMetrics
        val top = metrics.top
        val bottom = metrics.bottom
        infos.forEach {
            val text = "+${it.score}"
            val x = it.x
            // top is negative and bottom positive, so subtracting their mean centers the glyph box
            // on it.y; for example, top -60 and bottom 16 give a baseline at y+22.
            val y = it.y - top / 2f - bottom / 2f
            paint.alpha = it.alpha
            if (!it.hidden) {
                canvas.drawText(text, x, y, paint)
            }
        }
    }
}
