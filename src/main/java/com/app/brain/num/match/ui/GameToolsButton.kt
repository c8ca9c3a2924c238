/*
 * Image button that can draw a short badge text in a filled circle at its top-right corner. The
 * first text comes from a styled XML attribute, and setting text later schedules a redraw. onDraw
 * paints the image first and adds the badge on top only when the text is neither null nor empty.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R

/**
 *
 * 带有可选角标文字的按钮
 * 文字为空时不显示角标
 *
 */
class GameToolsButton @JvmOverloads constructor(
    context: Context, rootAttrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, rootAttrs, defStyle) {

    private val circlePaint = Paint()
    private val textPaint = Paint()

    var text: String? = null
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    init {
        circlePaint.isAntiAlias = true
        val bgColor = context.resources.getColor(R.color.e)
        circlePaint.color = bgColor

        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER


        val ta = context.obtainStyledAttributes(rootAttrs, R.styleable.a)
        text = ta.getString(R.styleable.b);
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The badge's diameter is a third of the width. For a 90 px wide button the radius is 15
        // px and the circle is centred at (75, 15), touching the top and right edges.
        val titleCircleRadius = (width.toFloat()) / 3 / 2f

        val cx = width - titleCircleRadius
        val cy = titleCircleRadius

        var showText = text
        if (!showText.isNullOrEmpty()) {

            canvas.drawCircle(cx, cy, titleCircleRadius, circlePaint)
            // Longer text shrinks so it fits the circle. Two characters at radius 15 give 15 * 2 *
            // 0.8 / 2 = 12 px, while a single character gets 18 px.
            if (showText.length >= 2) {
                textPaint.textSize = titleCircleRadius * 2 * 0.8f / showText.length
            } else {
                textPaint.textSize = titleCircleRadius * 2 * 0.6f
            }

            val fontMetricsTop = textPaint.fontMetrics.top
            val fontMetricsBottom = textPaint.fontMetrics.bottom
            val x = cx
            val y = cy - fontMetricsTop / 2f - fontMetricsBottom / 2f

            canvas.drawText(showText, x, y, textPaint)
        }
    }
}
