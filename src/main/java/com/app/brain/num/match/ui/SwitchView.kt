/*
 * Draws an on/off toggle as a rounded track with a white round thumb, and animates between the two
 * states. One progress value from 0 to 1 sets both the opacity of the active track colour and the
 * thumb's position. isChecked sets progress directly. animateToggle records the new state at once
 * and then lets the animator move progress toward it. A touch-down event starts animateToggle
 * unless ContactHelper.isTooFrequent returns true.
 */
package com.app.brain.num.match.ui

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
import anim.SimpleAnimatorListener
import com.app.brain.num.match.R
import app.imagezoom.ContactHelper

/**
 * 自定义开关，支持动画
 *
 */
class SwitchView @JvmOverloads constructor(
    context: Context, rootAttrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, rootAttrs, defStyle) {

    private var checked = false

    /**
     * 0 means fully off and 1 fully on. onDraw reads only this value, not checked.
     */
    private var progress = 0f

    @ColorInt
    var color: Int = 0xFFFF0000.toInt()
        set(value) {
            field = value
            activeTrackPaint.color = value
            offTrackPaint.color = Color.parseColor("#dfdfdf")
            invalidate()
        }
    var colorOff: Int = Color.parseColor("#dfdfdf")
        set(value) {
            field = value
            offTrackPaint.color = value
            invalidate()
        }

    private val activeTrackPaint = Paint()
    private val thumbPaint = Paint()
    private val offTrackPaint = Paint()

    private val trackRect = RectF()
    private val animator = ValueAnimator.ofFloat(0f,1f)

    init {
        activeTrackPaint.isAntiAlias = true
        activeTrackPaint.color = 0xFFFF0000.toInt()
        thumbPaint.isAntiAlias = true
        thumbPaint.color = Color.WHITE

        offTrackPaint.isAntiAlias = true
        offTrackPaint.color = colorOff

        color = context.resources.getColor(R.color.e)
    }

    var isChecked: Boolean
        get() = checked
        set(on) {
            checked = on
            progress = if (on) 1f else 0f
            invalidate()
        }

    fun animateToggle(origin: Boolean) {
        // checked and progress jump to the target state before the animation runs, so isChecked
        // reports the new value at once. The update listener then overwrites progress on each
        // frame.
        isChecked = !origin
        if (animator.isRunning) animator.cancel()

        // The animator is reused, so its old listeners are removed first. Otherwise each toggle
        // would add one more listener writing to progress.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()

        animator.duration = 220L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { anim ->
            progress = if (origin) 1f - anim.animatedFraction else anim.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.addListener(object : SimpleAnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
               ViewCompat.postInvalidateOnAnimation(this@SwitchView)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        val strokeWidth = 0.05f * height
        activeTrackPaint.strokeWidth = strokeWidth
        offTrackPaint.strokeWidth = strokeWidth
        trackRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        val r = trackRect.height() / 2
        canvas.drawRoundRect(trackRect, r, r, offTrackPaint)
        activeTrackPaint.alpha = (255 * progress).toInt()
        canvas.drawRoundRect(trackRect, r, r, activeTrackPaint)
        val padding = strokeWidth + 0.1f * height
        val d = (height - 2 * padding) / 2
        // For an 80 by 40 view, the stroke is 2, padding 6 and thumb radius 14. The thumb centre
        // moves from x = 20 at progress 0 to 20 + (80 - 12 - 28) = 60 at progress 1.
        val tx = padding + d + (width - 2 * padding - 2 * d) * progress
        val ty = height / 2f
        canvas.drawCircle(tx, ty, d, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Returning false on the down event means this view gets no further events from that
            // gesture.
            if (ContactHelper.isTooFrequent()) return false
            animateToggle(checked)
        }
        return super.onTouchEvent(event)
    }
}
