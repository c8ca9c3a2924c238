/*
 * Draws a horizontal score bar with a round percentage badge at its left and star markers at score
 * thresholds along the bar. setScoreArray stores the thresholds and takes their largest value as
 * the maximum. setScore stores the current score. Both call invalidate, so onDraw repaints from
 * progress, which is the score-to-maximum ratio clamped to 1. The star bitmaps are decoded on
 * first use. getStar counts the thresholds reached, and getProgressLocal maps the end of the fill
 * into window coordinates.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class StarProgressView : View {
    /**
     * Both start at 0. Only setScoreArray changes maxScore, so progress reads 0 until thresholds
     * are supplied.
     */
    private var score = 0
    private var maxScore = 0

    /**
     * 背景画笔
     */
    private val backgroundPaint = Paint()

    /**
     * 进度条画笔
     */
    private val progressPaint = Paint()

    /**
     * 星星文字画笔
     */
    private val starTextPaint = Paint()

    /**
     * 百分比文字画笔
     */
    private val percentTextPaint = Paint()

    /**
     * 圆形画笔
     */
    private val circlePaint = Paint()

    /**
     * Decoded from resources on first access in onDraw and reused for every later frame.
     */
    private val bitmapStarOff by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.calrevex.pop.R.drawable.star_off
        )
    }
    private val bitmapStarOn by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.calrevex.pop.R.drawable.star_on
        )
    }
    /**
     * Default thresholds used by getStar and onDraw. maxScore is not derived from them; it comes
     * only from setScoreArray.
     */
    private var scoreArray = intArrayOf(200, 500, 1000)

    private val darkColor = Color.parseColor("#6A3219")
    private val lightColor = Color.parseColor("#D89437")

    private val bitmapRect = Rect()
    private val starRect = RectF()

    /**
     * Every constructor ends in setupPaints, so the paints are configured whichever constructor
     * inflates the view.
     */
    constructor(context: Context) : super(context, null) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setupPaints()
    }

    private fun setupPaints() {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = Color.parseColor("#4A4A4A")
        progressPaint.isAntiAlias = true
        progressPaint.color = Color.parseColor("#2EC66E")
        starTextPaint.isAntiAlias = true
        starTextPaint.textAlign = Paint.Align.CENTER
        starTextPaint.color = Color.parseColor("#4A4A4A")
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL

        percentTextPaint.isAntiAlias = true
        percentTextPaint.color = Color.parseColor("#FFC704")
        percentTextPaint.textAlign = Paint.Align.CENTER
    }


    override fun onDraw(canvas: Canvas) {
        // The bar starts fixRadius, 1.5 times half the height, from the left, leaving room for the
        // badge. For example, a height of 40 gives a radius of 20 and a fixRadius of 30, so
        // progressWidth is width minus 30.
        val radius = height * 0.5f
        val fixRadius = radius * 1.5f
        val progressWidth = width - fixRadius
        val progressLeft = paddingLeft.toFloat() + fixRadius
        val progressTop = paddingTop.toFloat()
        val progressRight = width.toFloat() - paddingRight + fixRadius
        val progressBottom = height.toFloat() - paddingBottom

        canvas.drawRoundRect(
            progressLeft,
            progressTop,
            progressRight,
            progressBottom,
            height.toFloat(),
            height.toFloat(),
            backgroundPaint
        )

        // The fill length scales with progress: a progress of 0.5 with a progressWidth of 270 ends
        // the fill at progressLeft + 135.
        canvas.drawRoundRect(
            progressLeft, progressTop, progressLeft + progress *

                    progressWidth, progressBottom, height.toFloat(), height.toFloat(), progressPaint
        )
        // Sets the source rect to the whole bitmap, so drawBitmap scales the full star image into
        // starRect.
        bitmapRect[0, 0, bitmapStarOn.width] = bitmapStarOn.height

        // The badge radius is 1.5 times half the inner bar height, centred at x = fixRadius on the
        // bar's vertical middle.
        val circleRadius = (progressBottom - progressTop) * 0.5f * 1.5f
        circlePaint.color = lightColor
        val circleCenterY = (progressBottom + progressTop) * 0.5f
        canvas.drawCircle(fixRadius, circleCenterY, circleRadius, circlePaint)
        // The dark fill is drawn over the light one with the same centre and radius, so the dark
        // colour is what shows.
        circlePaint.color = darkColor
        canvas.drawCircle(fixRadius, circleCenterY, circleRadius, circlePaint)
        // Truncates rather than rounds, so a progress of 0.456 shows as 45%.
        val percent = (progress * 100).toInt()
        percentTextPaint.textSize = circleRadius * 0.8f
        val fontMetrics = percentTextPaint.fontMetrics
        // fontMetrics.top is negative, so subtracting the mean of top and bottom puts the middle
        // of the glyph box on circleCenterY.
        val baseline = circleCenterY - fontMetrics.top / 2f - fontMetrics.bottom / 2f
        canvas.drawText("$percent%", fixRadius, baseline, percentTextPaint)

        // Each star sits at threshold / maxScore along the bar. With thresholds 200, 500 and 1000
        // and a maximum of 1000, stars land at 20%, 50% and 100%.
        for (score in scoreArray) {
            val progressPos = score.toFloat() / maxScore
            // Multiplying by 2.0 and then 0.5 leaves the inner height, so each star square is
            // twice the inner height across.
            val halfRectSize = (height - paddingTop - paddingBottom) * 2.0f * 0.5f
            val starX = progressLeft + progressWidth * progressPos
            starRect.set(
                starX - halfRectSize,
                circleCenterY - halfRectSize,
                starX + halfRectSize,
                circleCenterY + halfRectSize
            )
            // A star is lit once progress reaches its position. Both sides are ratios of maxScore,
            // so a score of 500 of 1000 lights the 200 and 500 stars.
            canvas.drawBitmap(
                if (progress >= progressPos) bitmapStarOn else bitmapStarOff,
                bitmapRect,
                starRect,
                null
            )

            starTextPaint.textSize = (height - paddingTop - paddingBottom) * 0.8f
            val fontMetrics = starTextPaint.fontMetrics
            // Places the threshold label below the star, half a text line height under
            // starRect.bottom.
            val baseline =
                starRect.bottom + (fontMetrics.bottom - fontMetrics.top) / 2.0f
            canvas.drawText(score.toString(), starRect.centerX(), baseline, starTextPaint)
        }


    }


    /**
     * Returns 0 when maxScore is 0, which avoids dividing by zero. Otherwise the ratio is capped,
     * so 1500 of 1000 gives 1.
     */
    val progress: Float
        get() {
            if (maxScore == 0) return 0f
            return min(1f, score.toFloat() / maxScore)
        }

    /**
     * 获取进度在自己窗口中的坐标
     */
    fun getProgressLocal(): PointF {
        // x is the view's left edge in the window plus progressWidth times progress. y is the
        // view's vertical middle.
        val location = IntArray(2)
        getLocationInWindow(location)
        val pointF = PointF()
        val radius = height * 0.5f
        val fixRadius = radius * 1.5f
        val progressWidth = width - fixRadius
        pointF.set(
            location[0] + progressWidth * progress,
            location[1] + height / 2f
        )
        return pointF
    }

    fun getStar(): Int {
        // Counts every threshold that score meets or equals, regardless of array order. A score of
        // 600 with the defaults gives 2.
        var star = 0
        scoreArray.forEach {
            if (score >= it) {
                star++
            }
        }
        return star
    }

    fun setScore(s: Int) {
        score = s
        invalidate()
    }

    fun setScoreArray(array: IntArray) {
        scoreArray = array
        // The maximum is recomputed from the new array. max() throws on an empty array.
        maxScore = array.max()
        invalidate()
    }
}
