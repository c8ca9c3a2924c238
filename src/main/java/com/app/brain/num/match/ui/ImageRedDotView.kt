/*
 * Image view that can overlay a filled dot, red unless color is changed, near its top-right
 * corner. Setting color, radioWeight or isShowDot schedules a redraw, and setting color also
 * updates the dot's paint.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import kotlin.math.min

/**
 * 图片红点
 */
class ImageRedDotView @JvmOverloads constructor(
    context: Context, rootAttrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, rootAttrs, defStyle) {

    private val dotPaint = Paint()
    var color: Int = Color.parseColor("#FF0000")
        set(value) {
            field = value
            dotPaint.color = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    var radioWeight = .05f
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    /**
     * 是否显示红点
     */
    var isShowDot = false
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    init {


        initPaint(context)
    }

    private fun initPaint(context: Context) {
        dotPaint.isAntiAlias = true
        dotPaint.color = color
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // The radius is radioWeight times the shorter side, so a 100 by 60 view with the default
        // 0.05 gets min(3, 5) = 3 px.
        val radius = min(height * radioWeight, width * radioWeight)

        // The dot is painted after super.onDraw, so it lies over the image.
        if (isShowDot) {
            // The dot sits in the top right corner, inside the padding on both sides.
            canvas.drawCircle(
                width.toFloat() - radius - paddingRight,
                0f + radius + paddingTop,
                radius, dotPaint
            )
        }
    }
}
