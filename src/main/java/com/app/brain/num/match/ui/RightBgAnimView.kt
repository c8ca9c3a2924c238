/*
 * Draws a ring of copies of one bitmap around a pivot and turns the whole ring continuously. A
 * ValueAnimator sweeps angle from 0 to 360 degrees, and its listener stores each value and posts a
 * redraw. onDraw rotates the canvas by that angle and then stamps the bitmap once per ray. The
 * animation starts on attach, is cancelled on detach, and pauses or resumes as visibility changes.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R

/**
 * 旋转光芒背景动画视图
 *
 */
class RightBgAnimView @JvmOverloads constructor(
    context: Context, rootAttrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, rootAttrs, defStyle) {


    private var angle = 0f

    private val rotationAnimator = ValueAnimator.ofFloat(0f, 360f)

    private val bitmap: Bitmap

    private val srcRect = Rect()
    private val dstRect = RectF()


    private var centerXWeight = .5f
    private var centerYWeight = .4f

    private var itemHeightWeight = .5f
    private var itemWidthWeight = .15f

    private var rightNum = 24
    /**
     * Update listener passed to the animator by startRotation. It copies the animated angle into
     * angle and schedules the next frame.
     */
    private var updateAngel = { anim: ValueAnimator ->

        angle = anim.animatedValue as Float

        ViewCompat.postInvalidateOnAnimation(this)
    }

    init {
        startRotation()
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.n)

    }


    fun startRotation() {
        rotationAnimator.addUpdateListener(updateAngel)
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        // One full turn takes 30 seconds with linear timing, which is 12 degrees per second,
        // repeating without end.
        rotationAnimator.duration = 30000
        rotationAnimator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {

        val bw = bitmap.width
        val bh = bitmap.height

        srcRect.set(0, 0, bw, bh)
        val pivotX = width * centerXWeight
        val pivotY = height * centerYWeight
        canvas.rotate(angle, pivotX, pivotY)
        val itemHeight = height * itemHeightWeight
        val cx = width * itemWidthWeight / 2
        // Each ray is a strip centred horizontally on the pivot and reaching upward from it by
        // itemHeight. Rotating the canvas about the pivot swings the strip around like a clock
        // hand.
        dstRect.set(pivotX - cx, pivotY - itemHeight, pivotX + cx, pivotY)
        val num = rightNum
        for (i in 0 until num) {
            // Rotations add up on the canvas. With the default 24 rays, each copy sits 15 degrees
            // past the one before, and the last copy lands back on the starting angle.
            canvas.rotate(360f / num, pivotX, pivotY)
            canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            rotationAnimator.resume()
        } else {
            rotationAnimator.pause()
        }

    }

    /**
     * These setters only store the value, which takes effect on the next frame drawn.
     */
    fun setCenterXWeight(weight: Float) {
        centerXWeight = weight
    }

    fun setCenterYWeight(weight: Float) {
        centerYWeight = weight
    }

    fun setItemHeightWeight(weight: Float) {
        itemHeightWeight = weight
    }

    fun setItemWidthWeight(weight: Float) {
        itemWidthWeight = weight
    }

    fun setRightNum(num: Int) {
        rightNum = num
    }
}
