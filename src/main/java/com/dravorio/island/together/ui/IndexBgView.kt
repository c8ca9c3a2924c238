/*
 * Renders a faint, decorative island-and-bridge board from a fixed puzzle configuration parsed
 * from inline JSON, not from live game state. On each draw, canvasInfo is refreshed from that
 * config and the view size. Stroke widths are then derived from the resulting cell size, the
 * canvas is scaled and rotated, and bridges and islands are painted in that order. Every paint
 * carries the same low alpha, and applyTheme re-reads theme colours and restores that alpha before
 * asking for a redraw.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.theme.AppTheme

class IndexBgView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int)
            : super(context, attr, defStyleAttr)

    /**
     * Paints are created once and reused for every frame; their colours come from the current
     * theme at construction, and their stroke widths are only set inside onDraw.
     */
    private val bgPaint = Paint().apply {
        color = AppTheme.colors.islandBg()
        strokeJoin = Paint.Join.ROUND
        alpha = ALPHA
    }
    private val strokePaint = Paint().apply {
        color = AppTheme.colors.islandStroke()
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
        alpha = ALPHA
    }
    private val fillPaint = Paint().apply {
        color = AppTheme.colors.islandFill()
        style = Paint.Style.FILL
        alpha = ALPHA
    }
    private val textPaint = Paint().apply {
        color = AppTheme.colors.textColor()
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        alpha = ALPHA
    }
    private val accentPaint = Paint().apply {
        color = AppTheme.colors.accentColor()
        strokeJoin = Paint.Join.ROUND
        alpha = ALPHA
    }
    private val bridgePaint = Paint().apply {
        color = AppTheme.colors.bridgeColor()
        alpha = ALPHA
    }

    private val canvasInfo = CanvasInfo()
    /**
     * A fixed board parsed once when the view is built; drawIslands and drawBridges read its
     * island and bridge lists on every frame.
     */
    private var gameConfig: GameConfig =
        GameConfig.fromJson("""{"width":15,"height":15,"islands":[0,2,4,6,10,12,16,22,28,33,36,38,40,44,50,52,54,56,58,60,63,68,70,74,76,79,81,84,86,88,92,95,98,100,102,104,106,109,111,114,116,120,122,125,127,130,133,138,141,143,147,149,151,157,159,161,163,167,169,171,177,179,185,187,195,197,199,201,203,205,207,211,213,215,217,219,221,224],"bridges":[[0,2,0],[2,4,0],[6,36,1],[6,10,0],[10,12,0],[16,76,1],[22,28,1],[22,52,0],[28,58,1],[33,36,0],[33,63,1],[36,81,1],[38,40,1],[44,74,1],[50,95,0],[52,54,0],[54,84,0],[56,58,1],[56,86,0],[60,120,1],[68,98,1],[40,70,0],[76,79,0],[76,106,1],[81,111,1],[84,86,1],[84,114,0],[86,88,1],[86,116,0],[58,88,0],[88,133,1],[92,95,0],[98,143,1],[100,130,1],[102,147,1],[104,149,1],[106,109,0],[109,111,0],[111,141,1],[114,159,1],[116,161,0],[120,195,1],[120,122,0],[122,125,0],[122,167,1],[125,185,0],[52,127,0],[130,205,1],[133,163,1],[138,213,0],[141,143,0],[143,203,0],[147,177,0],[149,179,0],[151,211,0],[157,187,0],[161,221,1],[167,197,1],[169,199,1],[141,171,0],[171,201,0],[177,207,0],[177,179,0],[179,224,1],[185,215,1],[187,217,0],[203,205,1],[211,213,0],[213,215,0],[215,217,0],[217,219,1],[219,221,1]]}""")

    fun applyTheme(theme: AppTheme.Theme) {
        bgPaint.color = AppTheme.colors.islandBg()
        strokePaint.color = AppTheme.colors.islandStroke()
        fillPaint.color = AppTheme.colors.islandFill()
        textPaint.color = AppTheme.colors.textColor()
        bridgePaint.color = AppTheme.colors.bridgeColor()
        // Assigning color on a Paint replaces its alpha with the colour's own alpha, so the low
        // alpha is set again after all the colours have changed.
        bridgePaint.alpha = ALPHA
        textPaint.alpha = ALPHA
        fillPaint.alpha = ALPHA
        strokePaint.alpha = ALPHA
        bgPaint.alpha = ALPHA
        invalidate()
    }

    private val textBounds = RectF()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(AppTheme.colors.canvasColor())
        // refresh runs before any itemSize or margin is read, so the metrics follow the current
        // width and height on every draw.
        canvasInfo.refresh(gameConfig, width, height)
        // Widths scale with the cell size; for itemSize 40 the bridge line is 3.2 px and the
        // island outline 1.2 px.
        bgPaint.strokeWidth = canvasInfo.itemSize * 0.01f
        strokePaint.strokeWidth = canvasInfo.itemSize * 0.03f
        fillPaint.strokeWidth = canvasInfo.itemSize * 0.025f
        bridgePaint.strokeWidth = canvasInfo.itemSize * 0.08f
        // 先画桥
        // 放大 3 倍、绕中心顺时针旋转 12°
        canvas.scale(3.0f, 3.0f, width / 2f, height / 2f)
        canvas.rotate(12f, width / 2f, height / 2f)

        // Bridges go first so the island circles, drawn afterwards, cover the bridge ends at each
        // island centre.
        drawBridges(canvas)

        // 再画岛
        drawIslands(canvas)
    }

    private fun drawIslands(canvas: Canvas) {
        val lists = gameConfig.islandList
        for (index in lists.indices) {
            val island = lists[index]
            // Each centre is the grid position times the cell size plus a margin; for col 2,
            // itemSize 40 and marginLeft 10, the centre x is 90.
            val centerX = island.col * canvasInfo.itemSize + canvasInfo.marginLeft
            val centerY = island.row * canvasInfo.itemSize + canvasInfo.marginTop
            val radius = canvasInfo.itemSize / 2

            val count = island.count
            val state = island.state

            // 只有状态 STATE_BASE 和 STATE_CHOOSE 会改变颜色，其他状态沿用上一次的颜色
            when (state) {
                GameConfig.STATE_CHOOSE -> {
                    fillPaint.color = AppTheme.colors.activeIslandFill()
                    strokePaint.color = AppTheme.colors.activeIslandStroke()
                }

                GameConfig.STATE_BASE -> {
                    fillPaint.color = AppTheme.colors.islandFill()
                    strokePaint.color = AppTheme.colors.islandStroke()
                }
            }
            // The color set above resets alpha, so it is restored before drawing the circle.
            fillPaint.alpha = ALPHA
            strokePaint.alpha = ALPHA

            canvas.drawCircle(centerX, centerY, radius.toFloat(), fillPaint)
            canvas.drawCircle(centerX, centerY, radius.toFloat(), strokePaint)

            textBounds.set(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius
            )
            // The number height is three quarters of a cell, e.g. 30 for itemSize 40, so the
            // digits fit inside a circle whose diameter is itemSize.
            textPaint.textSize = canvasInfo.itemSize * 0.75f
            drawCenteredText(canvas, count.toString(), textBounds, textPaint)
        }
    }

    private fun drawBridges(canvas: Canvas) {
        val bridgeList = gameConfig.bridgeList
        for (index in bridgeList.indices) {
            val bridge = bridgeList[index]
            // 这座桥连接的两个岛
            val startIsLand = gameConfig.getIsland(bridge.idStart)!!
            val endIsLand = gameConfig.getIsland(bridge.idEnd)!!
            // 是否双桥
            val isDouble = bridge.isDouble
            if (isDouble) {
                // 双桥：平行偏移
                val p = bridgePaint.strokeWidth * 2
                val start = canvasInfo.centerIsLand(startIsLand)
                val end = canvasInfo.centerIsLand(endIsLand)
                // Equal x means a vertical bridge, so its lines are shifted sideways; any other
                // bridge is shifted up and down, which suits horizontal ones.
                if (start.x == end.x) {
                    canvas.drawLine(start.x - p, start.y, end.x - p, end.y, bridgePaint)
                    canvas.drawLine(start.x + p, start.y, end.x + p, end.y, bridgePaint)
                } else {
                    canvas.drawLine(start.x, start.y - p, end.x, end.y - p, bridgePaint)
                    canvas.drawLine(start.x, start.y + p, end.x, end.y + p, bridgePaint)
                }
            } else {
                // 单桥：画中线
                val start = canvasInfo.centerIsLand(startIsLand)
                val end = canvasInfo.centerIsLand(endIsLand)
                canvas.drawLine(start.x, start.y, end.x, end.y, bridgePaint)
            }
        }
    }

    private fun drawOverlay(canvas: Canvas) {
    }

    private fun drawCenteredText(canvas: Canvas, text: String, bounds: RectF, paint: Paint) {
        val fm = paint.fontMetrics
        // fontMetrics.top is negative and bottom is positive, so this puts the midpoint between
        // them on the box centre; with top -30 and bottom 8 the baseline is centerY + 11.
        val baseline = bounds.centerY() - fm.top / 2 - fm.bottom / 2
        canvas.drawText(text, bounds.centerX(), baseline, paint)
    }

    companion object {
        /**
         * Out of 255, so every element is drawn almost transparent over the canvas colour.
         */
        private const val ALPHA = 12
    }
}
