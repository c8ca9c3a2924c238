/*
 * Draws a pill-shaped on/off switch and toggles it with a short animation when touched. A single
 * progress value from 0 to 1 drives the drawing: it sets how opaque the coloured layer over the
 * grey track is and where the thumb sits. setChecked jumps progress straight to its end value.
 * animateToggle flips the flag first and then lets the animator sweep progress, requesting a
 * redraw on each frame.
 */
package com.dravorio.island.together.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import app.util.DeviceUtil2
import com.dravorio.island.together.R

class SwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var checked = false

    /**
     * 本身的画笔
     */
    private val checkedPaint: Paint = Paint()
    private val thumbPaint: Paint = Paint()
    private val offPaint: Paint = Paint()
    /**
     * 0 means fully off (thumb at the left, no colour) and 1 means fully on; onDraw reads it on
     * every frame.
     */
    private var progress: Float = 0f

    @ColorInt
    private var color = Color.RED
    private var colorOff = Color.parseColor("#dfdfdf")
    private val vlRect: RectF = RectF()
    /**
     * Reused for every toggle; animateToggle clears its listeners before adding new ones so they
     * do not pile up.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    init {
        checkedPaint.isAntiAlias = true
        checkedPaint.color = Color.RED
        thumbPaint.isAntiAlias = true
        thumbPaint.color = Color.WHITE

        offPaint.isAntiAlias = true
        offPaint.color = colorOff
        setColor(resources.getColor(R.color.e))
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        this.progress = if (checked) 1f else 0f
        invalidate()
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun getColor(): Int {
        return color
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color
        checkedPaint.color = color
        offPaint.color = Color.parseColor("#dfdfdf")
        invalidate()
    }

    fun getColorOff(): Int {
        return colorOff
    }

    fun setColorOff(colorOff: Int) {
        this.colorOff = colorOff
        offPaint.color = colorOff
        invalidate()
    }

    /**
     * Takes the state before the tap: the flag flips at once, then progress runs from 1 to 0 if
     * the switch was on, or from 0 to 1 if it was off, so the thumb slides from its old side to
     * the new one over 220 ms.
     */
    fun animateToggle(boolean: Boolean) {
        setChecked(!boolean)
        if (animator.isRunning) animator.cancel()
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.setDuration(200 + 20L)
        animator.setInterpolator(DecelerateInterpolator())
        animator.addUpdateListener { animation: ValueAnimator ->
            progress = if (boolean) 1 - animation.animatedFraction else animation.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this@SwitchView)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                ViewCompat.postInvalidateOnAnimation(this@SwitchView) // invalidate onEnd
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        // Every size scales with the view height; for a height of 40 the stroke is 2, the track
        // rectangle runs from y 2 to 38, and the corner radius is 18.
        val strokeWidth = 0.05f * height
        checkedPaint.setStrokeWidth(strokeWidth)
        offPaint.setStrokeWidth(strokeWidth)
        vlRect.set(strokeWidth, strokeWidth, (width - strokeWidth), (height - strokeWidth))

        //绘制背景
        val radius = vlRect.height() / 2
        canvas.drawRoundRect(vlRect, radius, radius, offPaint) //画控件背景
        // At progress 0.5 the coloured layer is drawn at alpha 127 over the grey track, so the
        // colour fades in while the thumb moves.
        checkedPaint.alpha = (255 * progress).toInt()
        canvas.drawRoundRect(vlRect, radius, radius, checkedPaint)
        //滑块
        val thumbRadius =
            (height - ((0.1f * height + strokeWidth) * 2)) / 2 // radius = (height - padding * 2) / 2)
        val cy = height / 2f
        val stroke = 0.1f * height + strokeWidth
        // With height 40 and width 80: the inset is 6 and the thumb radius 14, so cx runs from 20
        // at progress 0 to 60 at progress 1, keeping the thumb 6 inside either end.
        val cx = stroke + thumbRadius + ((width - stroke * 2) - (2 * thumbRadius)) * progress
        canvas.drawCircle(cx, cy, thumbRadius.toFloat(), thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Returning false on the down event when DeviceUtil2.isRapidClick() reports true means
            // the view gets no further events of that gesture.
            if (DeviceUtil2.isRapidClick()) return false
            animateToggle(checked)
        }
        return super.onTouchEvent(event)
    }
}
