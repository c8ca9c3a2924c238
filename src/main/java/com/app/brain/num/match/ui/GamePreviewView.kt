/*
 * Draws a read-only snapshot of a 9 by 9 number board inside a rounded panel. setData copies a
 * GameInfo list into cells and requests a redraw. onDraw then paints the panel, an opaque inner
 * board, thin grid lines, a thicker outer border and finally one number per cell, in that order so
 * the numbers sit on top. All sizes are fractions of the view's width and height.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.info.GameInfo
import app.util.DeviceUtil2

/**
 * 用于展示当前游戏界面的预览视图
 */
class GamePreviewView @JvmOverloads constructor(context: Context, rootAttrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, rootAttrs, defStyle) {

    /**
     * Board contents in row-major order, where index = row * 9 + column. Only the first 81 entries
     * are drawn, and a shorter list leaves the trailing cells empty.
     */
    private val cells = mutableListOf<GameInfo>()

    private val borderPaint = Paint()
    private val gridPaint = Paint()
    private val blackTextPaint = Paint()
    private val grayTextPaint = Paint()
    private val backgroundPaint = Paint()

    private val rectRadius = DeviceUtil2.dipToPx(8f)
    private val borderRect = RectF()

    init {
        grayTextPaint.isAntiAlias = true
        backgroundPaint.isAntiAlias = true
        blackTextPaint.textAlign = Paint.Align.CENTER
        grayTextPaint.textAlign = Paint.Align.CENTER
        blackTextPaint.typeface = NumberMatchActivity.typeface
        grayTextPaint.typeface = NumberMatchActivity.typeface
        val blackColor = Color.BLACK
        blackTextPaint.color = blackColor
        val translucentGrayColor = 0x15000000.toInt()
        grayTextPaint.color = translucentGrayColor
        backgroundPaint.color = 0xffffffff.toInt()
    }

    private fun drawNum(canvas: Canvas, info: GameInfo, left: Float, top: Float, sizeLength: Float) {
        val right = left + sizeLength
        val bottom = top + sizeLength

        // 状态 0、1 的格子用黑色数字并按 numAlpha 渐变，其余用半透明灰色
        val paint = if (info.state == 0 || info.state == 1) {
            // numAlpha scales the digit's opacity, so 0.5 gives alpha 127. The alpha is set on the
            // shared paint before each such cell, so one cell's value never carries over to the
            // next.
            blackTextPaint.alpha = (255 * info.numAlpha).toInt()
            blackTextPaint
        } else {
            grayTextPaint
        }

        val fontMetricsTop = paint.fontMetrics.top
        val fontMetricsBottom = paint.fontMetrics.bottom
        val x = (left + right) / 2f
        // Moves the baseline by half the font's top and bottom extents so the glyphs are centred
        // vertically in the cell. Top is negative and bottom is positive.
        val y = (top + bottom) / 2f - fontMetricsTop / 2f - fontMetricsBottom / 2f
        canvas.drawText("${info.num}", x, y, paint)
    }

    override fun onDraw(canvas: Canvas) {
        borderRect.set(0f, 0f, width.toFloat(), height.toFloat())
        backgroundPaint.alpha = 240
        canvas.drawRoundRect(borderRect, rectRadius, rectRadius, backgroundPaint)
        val innerStrokeWidth = 0.008f * width
        val borderMargin = 0.06f * width
        // For a 900 by 900 view the margin is 54 px and each cell is (900 - 108) / 9 = 88 px. The
        // cell size comes from the height only and is used for both rows and columns.
        val length = (height - 2f * borderMargin) / 9

        borderRect.set(borderMargin, borderMargin, width - borderMargin, height - borderMargin)
        backgroundPaint.alpha = 255
        canvas.drawRect(borderRect, backgroundPaint)

        gridPaint.strokeWidth = .005f * width
        gridPaint.color = Color.parseColor("#aae1e7ee")
        // 画格子
        for (i in 1 until 9) {

            canvas.drawLine(
                borderMargin, borderMargin + i * length,
                width - borderMargin, borderMargin + i * length, gridPaint
            )

            canvas.drawLine(
                borderMargin + i * length, borderMargin,
                borderMargin + i * length, height - borderMargin, gridPaint
            )
        }

        borderPaint.strokeWidth = innerStrokeWidth
        borderPaint.color = Color.parseColor("#77596674")
        // The horizontal border lines reach half a stroke past each end, so they cover the ends of
        // the vertical lines and the corners close.
        val bh = innerStrokeWidth * .5f
        // 画边框
        canvas.drawLine(borderMargin - bh, borderMargin, width - borderMargin + bh, borderMargin, borderPaint)
        canvas.drawLine(
            borderMargin - bh, height - borderMargin, width - borderMargin + bh,
            height - borderMargin, borderPaint
        )
        canvas.drawLine(borderMargin, borderMargin, borderMargin, height - borderMargin, borderPaint)
        canvas.drawLine(width - borderMargin, borderMargin, width - borderMargin, height - borderMargin, borderPaint)

        grayTextPaint.textSize = length * 0.75f
        blackTextPaint.textSize = length * 0.75f

        for (rowIndex in 0 until 9) {
            for (colIndex in 0 until 9) {
                // In the 900 px example, row 2, column 3 maps to index 21, and that cell's left
                // edge is 54 + 3 * 88 = 318 px.
                val index = rowIndex * 9 + colIndex
                if (index < cells.size) {
                    drawNum(
                        canvas, cells[index],
                        borderMargin + colIndex * length,
                        borderMargin + rowIndex * length,
                        length
                    )
                }
            }
        }
    }

    fun setData(gameInfoList: List<GameInfo>) {
        cells.clear()
        cells.addAll(gameInfoList)
        invalidate()
    }
}
