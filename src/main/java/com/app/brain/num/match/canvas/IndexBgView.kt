/*
 * Draws a faint decorative background: a square grid rotated by -15 degrees about the view centre,
 * with a few tinted cells and random digits. The constructor configures three reusable paints, and
 * every onDraw reuses the same cellRect scratch rectangle for each cell. The grid is laid out from
 * 30% before to 30% past each edge so the rotated grid still covers the corners. The digits are
 * re-rolled on every draw, so each invalidation shows different numbers.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.R

import app.util.DeviceUtil2

class IndexBgView : View {
    private val linePaint = Paint()
    private val tilePaint = Paint()
    private val textPaint = Paint()
    private val cellRect = RectF()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * In edit mode (layout preview) setup is skipped, and the paints keep their default settings.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (isInEditMode) {
            return
        }

        linePaint.isAntiAlias = true
        linePaint.color = Color.parseColor("#000000")
        linePaint.strokeWidth = DeviceUtil2.dipToPx(2f)
        // Alpha is set after the colour because setColor also replaces the alpha; at 3 of 255 the
        // lines are barely visible.
        linePaint.alpha = 3

        textPaint.isAntiAlias = true
        textPaint.alpha = 5
        textPaint.typeface = NumberMatchActivity.typeface
        textPaint.textAlign = Paint.Align.CENTER

        tilePaint.isAntiAlias = true
        // As with the line paint, the colour is set first so the later alpha of 6 is not
        // overwritten.
        tilePaint.color = context.resources.getColor(R.color.e)
        tilePaint.alpha = 6
    }

    fun clearCache() {
    }

    fun drawCell(canvas: Canvas, row: Int, col: Int, startX: Float, startY: Float, cell: Float) {
        // Maps grid coordinates to pixels, e.g. col 5 with cell 40 and startX -60 gives left = -60
        // + 200 = 140.
        val left = startX + cell * col
        val top = startY + cell * row
        cellRect.set(left, top, left + cell, top + cell)
        canvas.drawRect(cellRect, tilePaint)
    }

    fun drawNumberCell(canvas: Canvas, row: Int, col: Int, startX: Float, startY: Float, cell: Float) {
        val left = startX + cell * col
        val top = startY + cell * row
        cellRect.set(left, top, left + cell, top + cell)
        // The digit is 80% of the cell height so it fits inside the square.
        textPaint.textSize = cell * 0.8f
        // Math.random() is in [0, 1), so times 9 and truncated gives 0..8, and the +1 makes a
        // digit from 1 to 9.
        val text = "" + ((Math.random() * 9).toInt() + 1)
        val fm = textPaint.fontMetrics
        // Shift the baseline so the digit is vertically centred in the cell
        val offsetY = -fm.top / 2 - fm.bottom / 2
        canvas.drawText(text, cellRect.centerX(), cellRect.centerY() + offsetY, textPaint)
    }

    override fun onDraw(canvas: Canvas) {
        // Rotation about the centre applies to everything drawn afterwards, including the grid
        // lines.
        canvas.rotate(-15f, width / 2f, height / 2f)

        val startX = -width * 0.3f
        val startY = -height * 0.3f
        val endX = width * 1.3f
        val endY = height * 1.3f

        val gridWidth = width * 1.6f
        val gridHeight = height * 1.6f
        // The larger ratio keeps the cells square, e.g. 1000x2000 gives max(1600/20, 3200/20) =
        // 160 px per cell.
        val cell = Math.max(gridWidth / 20f, gridHeight / 20f)

        // The tinted cells are drawn before the digits and lines, so text and grid lines paint on
        // top of them.
        drawCell(canvas, 8, 5, startX, startY, cell)
        drawCell(canvas, 9, 6, startX, startY, cell)
        drawCell(canvas, 10, 3, startX, startY, cell)
        drawCell(canvas, 4, 6, startX, startY, cell)
        drawCell(canvas, 3, 6, startX, startY, cell)

        drawNumberCell(canvas, 8, 5, startX, startY, cell)
        drawNumberCell(canvas, 9, 6, startX, startY, cell)
        drawNumberCell(canvas, 10, 3, startX, startY, cell)
        drawNumberCell(canvas, 4, 6, startX, startY, cell)
        drawNumberCell(canvas, 3, 6, startX, startY, cell)
        // These last three digits have no tinted cell behind them.
        drawNumberCell(canvas, 10, 2, startX, startY, cell)
        drawNumberCell(canvas, 10, 4, startX, startY, cell)
        drawNumberCell(canvas, 12, 4, startX, startY, cell)

        // Each pass draws one vertical and one horizontal line, so 20 passes give 20 lines in each
        // direction, starting at the grid origin.
        for (index in 0 until 20) {
            val xPos = startX + cell * index
            canvas.drawLine(xPos, startY, xPos, endY, linePaint)
            val yPos = startY + cell * index
            canvas.drawLine(startX, yPos, endX, yPos, linePaint)
        }
    }
}
