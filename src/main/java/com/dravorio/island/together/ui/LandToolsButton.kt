/*
 * Draws an image view with an optional text badge in its top-right corner. The badge text comes
 * from the text attribute in XML or from setText. onDraw draws the image first and then picks the
 * badge shape and text size by the text's length, so the badge sits on top.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.dravorio.island.together.R
import kotlin.math.max

class LandToolsButton : AppCompatImageView {
    private val circlePaint = Paint()
    private val textPaint = Paint()
    private var text: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors funnel into this one, so paint setup and reading the styled text
     * attribute happen on every construction path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        circlePaint.isAntiAlias = true
        circlePaint.color = Color.parseColor("#3D76AC")

        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LandToolsButton)
        text = typedArray.getString(R.styleable.LandToolsButton_text)
        typedArray.recycle()
    }

    fun getText(): String? {
        return text
    }

    fun setText(text: String?) {
        this.text = text
        // setText schedules a redraw, while setTextBgColor and setTextColor only change paints and
        // show up at the next draw.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The badge diameter is a third of the width; for width 120 the radius is 20 and the
        // centre sits at (100, 20), touching the top and right edges.
        val radius = width / 3f / 2f
        var centerX = width - radius
        val centerY = radius
        val text = this.text
        if (!text.isNullOrEmpty()) {
            if (text.length == 2) {
                // 按文字长度计算字号
                textPaint.textSize = 2 * radius * 0.8f / text.length

                canvas.drawCircle(centerX, centerY, radius, circlePaint)
            } else if (text.length > 2) {
                val w = 2 * radius
                textPaint.textSize = w * 0.8f / 2
                val textW = textPaint.measureText(text) * 1.3f
                // Longer text gets a pill at least three radii wide, or wider to fit 1.3 times the
                // measured text. It is centred on the right edge, so its right half lies beyond
                // the view's width.
                val rectW = max(textW, w * 1.5f)
                val rectHalfW = rectW * 0.5f
                centerX = width.toFloat()
                canvas.drawRoundRect(
                    centerX - rectHalfW,
                    centerY - radius,
                    centerX + rectHalfW,
                    centerY + radius,
                    radius,
                    radius,
                    circlePaint
                )
            } else {
                // A single character uses 1.2 × radius, larger than the two-character size.
                textPaint.textSize = 2 * radius * 0.6f

                canvas.drawCircle(centerX, centerY, radius, circlePaint)
            }
            val fontMetrics = textPaint.fontMetrics
            // The same centring as in the other view: the midpoint between the top and bottom font
            // metrics lands on centerY for every badge shape.
            val baseline = centerY - fontMetrics.top / 2 - fontMetrics.bottom / 2
            canvas.drawText(text, centerX, baseline, textPaint)
        }
    }

    fun setTextBgColor(@ColorInt textBgColor: Int) {
        this.circlePaint.color = textBgColor
    }

    fun setTextColor(@ColorInt textBgColor: Int) {
        this.textPaint.color = textBgColor
    }
}
