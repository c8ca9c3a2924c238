/*
 * A custom Android View draws a grid puzzle of numbered islands joined by single or double
 * bridges, and turns drag gestures into adding or removing bridges. Touches go to a ZoomView. Its
 * GameTouchListener callbacks store pan and zoom in canvasInfo, and for drags call
 * handleTouchDown, handleDrag and handleTouchUp in that order, tracking the pressed and hovered
 * islands through canvasInfo.lastTouchIslandId and lastNearIslandId. onDraw paints the background,
 * grid, bridges, drag preview and islands in translated and scaled coordinates, skipping cells
 * outside visibleRect. setConfig must run first, and progress is copied and saved off the UI
 * thread through GameStore.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import app.core.CoreSdk
import app.gesture.GameStore
import app.gesture.ZoomView
import app.util.DeviceUtil2
import app.util.Logger
import app.util.SdkThreadDispatcher
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.GameConfig.GameBridge
import com.dravorio.island.together.info.game.GameConfig.GameIsland
import com.dravorio.island.together.info.game.TouchLine
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.theme.AppTheme
import graphics.PaintFactory
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class GameView : View {
    companion object
    /**
     * Set only by setConfig. onDraw, onTouchEvent and saveConfigAsync check isInitialized, but
     * markRandomError, checkComplete and resetGame read it directly, so calling them before
     * setConfig throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserConfig: UserGameConfig
    /**
     * Drag preview in canvas units. handleTouchDown creates it with zero length at the pressed
     * island's center, handleDrag moves its end along one axis, and handleTouchUp sets it back to
     * null; drawTouchLine draws it only while it is non-null.
     */
    var touchLine: TouchLine? = null
    var listener: OnGameListener? = null
    /**
     * When true, handleTouchUp checks each newly created bridge against baseBridgeList at once,
     * flags a mismatch as an error and reports its center through onTipAt.
     */
    var lifeSwitch = false

    /**
     * saveConfigAsync compares the clock against this; while it is 0 the five-second throttle
     * never blocks a save.
     */
    var lastAnimTime = 0L


    /**
     * onTipAt and onFail have empty defaults, so an implementer must supply only onComplete.
     */
    interface OnGameListener {
        fun onTipAt(x: Float, y: Float) {}
        fun onFail() {}
        fun onComplete()
    }
    /**
     * Read from GameStore in setConfig, set true by checkComplete and cleared by resetGame. While
     * true, islands use locked colors, bridges come from baseBridgeList, and the touch callbacks
     * return early so the board cannot be edited.
     */
    var mIsComplete = false

    // 画笔
    private val linePaint = Paint().apply {
        color = AppTheme.theme.colors.lineColor
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * The colors set here are only starting values: drawIslands and drawBridges reassign fill,
     * stroke, text and bridge colors for every item on every frame, and onDraw sets the stroke
     * widths per frame.
     */
    private val backgroundPaint = PaintFactory.create(AppTheme).apply {
        color = AppTheme.theme.colors.backgroundColor
    }

    private val strokePaint =
        PaintFactory.create(AppTheme).apply {
            color = AppTheme.theme.colors.strokeColor
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.STROKE
        }

    private val fillPaint =
        PaintFactory.create(AppTheme).apply {
            color = AppTheme.theme.colors.fillColor
            style = Paint.Style.FILL
        }

    private val textPaint =
        PaintFactory.create(AppTheme).apply {
            color = AppTheme.theme.colors.textColor
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }

    private val touchLinePaint =
        PaintFactory.create(AppTheme).apply {
            color = AppTheme.theme.colors.touchLineColor
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.FILL
        }

    private val bridgePaint =
        PaintFactory.create(AppTheme).apply {
            color = AppTheme.theme.colors.bridgeColor
        }

    // 画布信息
    private val canvasInfo = CanvasInfo()

    // 缩放视图
    private val zoomView = ZoomView(context).apply {
        setZoomListener(GameTouchListener())
        translatable = false
    }

    // 方框绘制
    private val textBounds = RectF()

    /**
     * Filled by canvasInfo.initSceneRect on each frame and compared against col and row values, so
     * its bounds are grid indices, inclusive on both ends, not pixels.
     */
    private val visibleRect = Rect()


    /**
     * Set true at construction and cleared on the first window focus change.
     */
    private var firstFocus = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        firstFocus = true
    }

    /**
     * The background color comes from the argument, while the other paints read AppTheme.theme, so
     * those follow the theme that is current globally. invalidate schedules a redraw with the new
     * colors.
     */
    fun applyTheme(theme: AppTheme.Theme) {
        backgroundPaint.color = theme.colors.backgroundColor
        strokePaint.color = AppTheme.theme.colors.strokeColor
        fillPaint.color = AppTheme.theme.colors.fillColor
        textPaint.color = AppTheme.theme.colors.textColor
        touchLinePaint.color = AppTheme.theme.colors.touchLineColor
        bridgePaint.color = AppTheme.theme.colors.bridgeColor
        invalidate()
    }
    // ================ 数据处理 ================

    private fun drawBridges(canvas: Canvas) {
        // Once the puzzle is complete, bridges are drawn from baseBridgeList instead of the
        // player's bridgeList.
        val baseBridgeList = if (mIsComplete) {
            mUserConfig.baseBridgeList
        } else {
            mUserConfig.bridgeList
        }

        for (bridge in baseBridgeList) {
            val island1 = mUserConfig.getIsland(bridge.idStart)
            val island2 = mUserConfig.getIsland(bridge.idEnd)
            // A bridge whose island id does not resolve is logged and skipped instead of failing
            // the whole frame.
            if (island1 == null || island2 == null) {
                Logger.logLibInfo("GameView", "岛屿${bridge.idStart} ${bridge.idEnd} 不存在")
                continue
            }

            val visibleLeft = visibleRect.left
            val visibleRight = visibleRect.right
            val visibleTop = visibleRect.top
            val visibleBottom = visibleRect.bottom

            // A bridge is drawn when at least one end cell lies inside visibleRect; the other end
            // may lie off screen, where the canvas clips the line.
            val start1Visible =
                visibleLeft <= island1.col && island1.col <= visibleRight && visibleTop <= island1.row && island1.row <= visibleBottom
            val start2Visible =
                visibleLeft <= island2.col && island2.col <= visibleRight && visibleTop <= island2.row && island2.row <= visibleBottom

            if (!start1Visible && !start2Visible) {
                continue
            }

            // bridgePaint is shared, so its color is reset for every bridge. Otherwise one error
            // bridge would tint all the bridges after it.
            bridgePaint.color = if (bridge.isError) {
                AppTheme.theme.colors.errorBridgeColor
            } else {
                AppTheme.theme.colors.bridgeColor
            }
            if (bridge.isDouble) {
                // Half the gap between the two lines of a double bridge. For example, itemSize 100
                // gives strokeWidth 8 from onDraw, so wh is 16 and the two lines run 32 units
                // apart.
                val wh = bridgePaint.strokeWidth * 2f
                val islandStart = canvasInfo.centerIsLand(island1)
                val islandEnd = canvasInfo.centerIsLand(island2)
                // Equal x means a vertical bridge, so the lines are offset sideways in x; any
                // other bridge is treated as horizontal and offset in y. This depends on bridges
                // only joining islands in the same row or column.
                if (islandStart.x == islandEnd.x) {
                    canvas.drawLine(
                        islandStart.x - wh, islandStart.y, islandEnd.x - wh, islandEnd.y, bridgePaint
                    )
                    canvas.drawLine(
                        islandStart.x + wh, islandStart.y, islandEnd.x + wh, islandEnd.y, bridgePaint
                    )
                } else {
                    canvas.drawLine(
                        islandStart.x, islandStart.y - wh, islandEnd.x, islandEnd.y - wh, bridgePaint
                    )
                    canvas.drawLine(
                        islandStart.x, islandStart.y + wh, islandEnd.x, islandEnd.y + wh, bridgePaint
                    )
                }
            } else {
                val islandStart = canvasInfo.centerIsLand(island1)
                val islandEnd = canvasInfo.centerIsLand(island2)
                canvas.drawLine(
                    islandStart.x,
                    islandStart.y,
                    islandEnd.x,
                    islandEnd.y,
                    bridgePaint
                )
            }
        }
    }





    // 绘制岛屿
    private fun drawIslands(canvas: Canvas) {
        val islandList = mUserConfig.islandList
        val size = islandList.size
        var island: GameIsland
        for (index in 0 until size) {
            island = islandList[index]
            val col = island.col
            val row = island.row
            val visibleLeft = visibleRect.left
            val visibleRight = visibleRect.right
            val visibleTop = visibleRect.top
            val visibleBottom = visibleRect.bottom

            // Islands whose cell lies outside visibleRect are not drawn at all.
            if (!(visibleLeft <= col && col <= visibleRight && visibleTop <= row && row <= visibleBottom)) {
                continue
            }

            // Islands sit on grid intersections, the same points the grid lines pass through. For
            // example, marginLeft 20, itemSize 60 and col 3 give x = 200 and radius 30, so circles
            // in neighboring cells just touch.
            val x = canvasInfo.marginLeft + col * canvasInfo.itemSize
            val y = canvasInfo.marginTop + row * canvasInfo.itemSize
            val radius = canvasInfo.itemSize / 2

            // isFull is true when the island's current count equals its target countBase.
            val isFull = island.count == island.countBase

            // A completed puzzle locks every island's look. Otherwise a chosen island gets the
            // selected colors, and an unchosen one gets the locked colors once full or the normal
            // colors if not.
            if (mIsComplete) {
                fillPaint.color = AppTheme.theme.colors.lockedFillColor
                strokePaint.color = AppTheme.theme.colors.lockedStrokeColor
                textPaint.color = AppTheme.theme.colors.lockedTextColor
            } else {
                when (island.state) {
                    GameConfig.STATE_BASE -> {
                        if (isFull) {
                            fillPaint.color = AppTheme.theme.colors.lockedFillColor
                            strokePaint.color = AppTheme.theme.colors.lockedStrokeColor
                            textPaint.color = AppTheme.theme.colors.lockedTextColor
                        } else {
                            fillPaint.color = AppTheme.theme.colors.fillColor
                            strokePaint.color = AppTheme.theme.colors.strokeColor
                            textPaint.color = AppTheme.theme.colors.textColor
                        }
                    }

                    GameConfig.STATE_CHOOSE -> {
                        fillPaint.color = AppTheme.theme.colors.selectedFillColor
                        strokePaint.color = AppTheme.theme.colors.selectedStrokeColor
                        textPaint.color = AppTheme.theme.colors.selectedTextColor
                    }
                }
            }

            canvas.drawCircle(x.toFloat(), y.toFloat(), radius.toFloat(), fillPaint)
            canvas.drawCircle(x.toFloat(), y.toFloat(), radius.toFloat(), strokePaint)
            textBounds.set(
                (x - radius).toFloat(),
                (y - radius).toFloat(),
                (x + radius).toFloat(),
                (y + radius).toFloat()
            )


            // The label is countBase, the target number, drawn at 75 percent of the cell size.
            textPaint.textSize = canvasInfo.itemSize.toFloat() * 0.75f
            drawCenteredText(
                canvas,
                island.countBase.toString(),
                textBounds,
                textPaint
            )

            // Full islands, and all islands of a completed puzzle, get an X. s = r/√2 puts the
            // line ends on the circle at 45 degrees; for radius 30, s is about 21.2.
            if (isFull || mIsComplete) {
                textPaint.strokeWidth = canvasInfo.itemSize.toFloat() * 0.02f
                val s = sqrt(radius.toDouble().pow(2.0) / 2).toFloat()
                canvas.drawLine(x - s, y - s, x + s, y + s, textPaint)
                canvas.drawLine(x + s, y - s, x - s, y + s, textPaint)
            }
        }
    }

    /**
     * Collects player bridges that have no equal entry in baseBridgeList, looked up by idStart and
     * idEnd. If any bridge already has isError set, the list is cleared and the scan stops, so the
     * result is empty. For example, bridges [wrong, flagged] produce an empty list, not [wrong].
     */
    private fun getErrorBridgeList(): MutableList<GameBridge> {
        val errorBridgeList = mutableListOf<GameBridge>()
        for (it in mUserConfig.bridgeList) {
            if (it.isError) {
                errorBridgeList.clear()
                break
            }
            var newOne: GameBridge? = null
            for (it1 in mUserConfig.baseBridgeList) {
                if (it.idStart == it1.idStart && it.idEnd == it1.idEnd) {
                    newOne = it1
                    break
                }
            }
            // newOne is null when no base bridge has these ids, so such a bridge also counts as
            // wrong. Otherwise the comparison uses equals against the base entry.
            if (it != newOne) {
                errorBridgeList.add(it)
            }
        }
        return errorBridgeList
    }

    /**
     * Unlike getErrorBridgeList, this ignores existing error flags and stops at the first
     * mismatch, so the result holds at most one bridge. Callers use it only to test for emptiness.
     */
    private fun getErrorBridgeListLife(): MutableList<GameBridge> {
        val errorBridgeList = mutableListOf<GameBridge>()
        for (it in mUserConfig.bridgeList) {
            var newOne: GameBridge? = null
            for (it1 in mUserConfig.baseBridgeList) {
                if (it.idStart == it1.idStart && it.idEnd == it1.idEnd) {
                    newOne = it1
                    break
                }
            }
            if (it != newOne) {
                errorBridgeList.add(it)
                break
            }
        }
        return errorBridgeList
    }

    /**
     * 设置配置
     *
     * @param userConfig
     * @param animate 执行动画
     */
    fun setConfig(userConfig: UserGameConfig, animate: Boolean = true) {
        // The completion flag is looked up by the new config's key before the config is replaced,
        // so a solved board opens locked.
        mIsComplete = GameStore.isComplete(userConfig.key)
        this.mUserConfig = userConfig
        invalidate()
        if (animate) {
            // The view starts at three times its size and shrinks to normal over 1000 ms,
            // overshooting slightly with tension 0.5.
            scaleX = 3f
            scaleY = 3f
            animate().scaleX(1f).scaleY(1f).setDuration(1000).setInterpolator(OvershootInterpolator(0.5f))
        }
    }

    /**
     * Flags one randomly chosen wrong bridge and redraws. It returns false when no bridge is wrong
     * or when an error flag is already shown, since getErrorBridgeList is then empty.
     */
    fun markRandomError(): Boolean {
        val errorBridgeList = getErrorBridgeList()
        return if (errorBridgeList.isNotEmpty()) {
            errorBridgeList.random().isError = true
            invalidate()
            true
        } else {
            false
        }
    }

    private fun handleTouchDown(x: Float, y: Float) {
        // Undoes onDraw's translate-then-scale to get canvas coordinates. For example, x 500,
        // translateX 100 and scale 2 give touchX 200.
        val touchX = (x - canvasInfo.translateX) / canvasInfo.scale
        val touchY = (y - canvasInfo.translateY) / canvasInfo.scale

        // 获取对应岛屿
        val col = canvasInfo.xToCol(touchX)
        val row = canvasInfo.yToRow(touchY)
        val island = mUserConfig.getIsland(col, row)

        // Pressing an island marks it chosen and touched and starts a zero-length preview at its
        // center. A press on an empty cell only triggers a redraw.
        island?.let {
            if (island.state == GameConfig.STATE_BASE) island.state = GameConfig.STATE_CHOOSE
            updateTouchIsland(island)

            val start = canvasInfo.centerIsLand(island)
            touchLine = TouchLine(start = start, end = CanvasInfo.Offset(start))
        }



        postInvalidateOnAnimation()
    }

    private fun handleDrag(x: Float, y: Float) {
        val touchX = (x - canvasInfo.translateX) / canvasInfo.scale
        val touchY = (y - canvasInfo.translateY) / canvasInfo.scale

        // Drags do nothing unless handleTouchDown or onDown recorded a touched island.
        canvasInfo.lastTouchIslandId.takeIf { it != -1 }?.let {
            val island = mUserConfig.getIsland(it)
            island ?: return

            val col = island.col
            val row = island.row
            val center = canvasInfo.centerIsLand(island)
            val touchColDiff = touchX - center.x
            val touchRowDiff = touchY - center.y

            // The search for a neighbor starts only once the pointer is more than half a cell from
            // the center on either axis. With itemSize 60 that is 30 units; closer than that,
            // nearIsland is null and any previous target is released.
            val nearIsland: GameIsland? = if (abs(touchColDiff) > canvasInfo.itemSize * 0.5f || abs(touchRowDiff) > canvasInfo.itemSize * 0.5f) {
                canvasInfo.nearIsLand(mUserConfig, island, touchColDiff, touchRowDiff)
            } else null

            // 只有同行或同列的其他岛屿才能连线
            val linkedIsland = nearIsland?.takeIf {
                it.id != island.id && (it.col == col || it.row == row)
            }?.apply {
                // The preview snaps to the dominant axis. A larger vertical move keeps start.x and
                // follows touchY; otherwise it keeps start.y and follows touchX. drawTouchLine
                // relies on the line always being axis-aligned.
                state = GameConfig.STATE_CHOOSE
                touchLine?.let { line ->
                    if (abs(touchRowDiff) > abs(touchColDiff)) {
                        line.end.set(line.start.x, touchY)
                    } else {
                        line.end.set(touchX, line.start.y)
                    }
                }
            }

            // Without a valid target, the preview collapses back to zero length at its start.
            if (linkedIsland == null) {
                touchLine?.end?.set(touchLine!!.start)
            }

            // nearIsland is passed even when the row or column filter rejected it.
            // updateNearIsland refuses only the touched island, so handleTouchUp checks the
            // alignment again before building.
            updateNearIsland(nearIsland)
            postInvalidateOnAnimation()
        }
    }

    /**
     * The puzzle counts as complete only when every island's count equals its countBase.
     */
    fun checkComplete() {
        var complete = true
        for (island in mUserConfig.islandList) {
            if (island.count != island.countBase) {
                complete = false
                break
            }
        }
        if (complete) {
            // Boards narrower than 30 columns must also match baseBridgeList exactly; a mismatch
            // calls onFail and cancels completion. Wider boards accept any layout that satisfies
            // the counts.
            if (mUserConfig.width < 30) {
                val bridgeList = getErrorBridgeListLife()
                if (bridgeList.isNotEmpty()) {
                    listener?.onFail()
                    complete = false
                }
            }
        }

        // Completion fires only on the change from false to true: a forced save, then onComplete.
        if (!mIsComplete && complete) {
            this.mIsComplete = true
            saveConfigAsync(true)
            listener?.onComplete()
        }
    }

    /**
     * An edit needs a recorded touched island and hovered island that both resolve, differ and
     * share a row or column. If any link in this chain fails, only the cleanup below runs.
     */
    private fun handleTouchUp() {
        canvasInfo.lastTouchIslandId.takeIf { it != -1 }?.let { tId ->
            mUserConfig.getIsland(tId)?.let { start ->
                canvasInfo.lastNearIslandId.takeIf { it != -1 }?.let { endId ->
                    mUserConfig.getIsland(endId)?.takeIf {
                        it.id != start.id && (start.col == it.col || start.row == it.row)
                    }?.also { end ->
                        if (start.count == start.countBase || end.count == end.countBase) {
                            mUserConfig.deleteBridge(start.id, end.id)
                        } else {
                            val newBridge = mUserConfig.createBridge(start.id, end.id)
                            if (lifeSwitch && newBridge != null) {
                                var bridge: GameBridge? = null
                                for (it in mUserConfig.baseBridgeList) {
                                    if (newBridge.idStart == it.idStart && newBridge.idEnd == it.idEnd) {
                                        bridge = it
                                        break
                                    }
                                }
                                // With lifeSwitch on, a new bridge that differs from its base
                                // entry is flagged and reported once at its center; a bridge that
                                // is already flagged is not reported again.
                                if (newBridge != bridge) {
                                    if (!newBridge.isError) {
                                        val center = canvasInfo.centerBridge(newBridge)
                                        listener?.onTipAt(center.x, center.y)
                                        newBridge.isError = true
                                    }
                                }
                            }
                        }
                        // Completion is rechecked only after an edit was attempted, not on every
                        // release.
                        checkComplete()
                    }
                }
            }
        }


        // updateNearIsland(null) clears lastNearIslandId. updateTouchIsland(null) only returns the
        // touched island to STATE_BASE and keeps its id until the next onDown.
        updateNearIsland(null)
        updateTouchIsland(null)
        touchLine = null
        // Not forced, so this save is subject to the throttle in saveConfigAsync.
        saveConfigAsync()
        postInvalidateOnAnimation()
    }

    // ================ 绘图相关 ================

    override fun onDraw(canvas: Canvas) {
        // The background is painted before the init check, so a view without a config still shows
        // the background color.
        canvas.drawRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            backgroundPaint
        )

        if (!this::mUserConfig.isInitialized) return

        // 初始化画布信息
        if (canvasInfo.refresh(mUserConfig, width, height)) {
            updateZoomBounds()
        }

        canvasInfo.initSceneRect(visibleRect)

        // Stroke widths scale with the cell size: with itemSize 100, outlines are 3.5 and bridges
        // 8. drawGrid later overrides this grid width with 0.035 times itemSize.
        linePaint.strokeWidth = canvasInfo.itemSize * 0.01f
        strokePaint.strokeWidth = canvasInfo.itemSize * 0.035f
        fillPaint.strokeWidth = canvasInfo.itemSize * 0.025f
        bridgePaint.strokeWidth = canvasInfo.itemSize * 0.08f
        // The canvas is translated first and then scaled, so screen = canvas × scale + translate;
        // the touch handlers undo exactly this.
        canvas.save()
        canvas.translate(canvasInfo.translateX, canvasInfo.translateY)
        canvas.scale(canvasInfo.scale, canvasInfo.scale)

        // Islands are drawn last so their circles cover the ends of the bridges and the preview.
        drawGrid(canvas)
        drawBridges(canvas)
        drawTouchLine(canvas)
        drawIslands(canvas)


        canvas.restore()

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false before setConfig lets the event pass on. Afterwards every event is
        // consumed and handed to zoomView.
        if (!this::mUserConfig.isInitialized) return false
        zoomView.onTouchEvent(event)
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (firstFocus) {
            firstFocus = false
        }
    }

    // 触摸线绘制方法
    private fun drawTouchLine(canvas: Canvas) {
        touchLine?.let {
            // wid is a quarter cell, so the preview bar is half a cell thick; for itemSize 60 it
            // spans 15 units on each side of the line.
            val wid = (canvasInfo.itemSize * 0.5f) / 2f
            // Ends within 2 units in x are treated as a vertical bar. Anything else is drawn as a
            // horizontal bar between the smaller and larger x.
            if (abs(it.start.x - it.end.x) < 2) {
                canvas.drawRect(
                    it.start.x - wid,
                    min(it.start.y.toDouble(), it.end.y.toDouble()).toFloat(),
                    it.start.x + wid,
                    max(it.start.y.toDouble(), it.end.y.toDouble()).toFloat(),
                    touchLinePaint
                )
            } else {
                canvas.drawRect(
                    min(it.start.x.toDouble(), it.end.x.toDouble()).toFloat(),
                    it.start.y - wid,
                    max(it.start.x.toDouble(), it.end.x.toDouble()).toFloat(),
                    it.end.y + wid,
                    touchLinePaint
                )
            }
        }
    }

    private fun drawGrid(canvas: Canvas) {
        // Vertical lines run through each column's island centers and extend half a stroke past
        // the first and last rows so the line ends look square.
        linePaint.strokeWidth = canvasInfo.itemSize * 0.035f
        for (col in 0 until mUserConfig.width) {
            val x = canvasInfo.marginLeft + col * canvasInfo.itemSize.toFloat()
            val startY = canvasInfo.marginTop - linePaint.strokeWidth / 2
            val endX = canvasInfo.marginLeft + col * canvasInfo.itemSize.toFloat()
            val endY =
                canvasInfo.marginTop + canvasInfo.itemSize.toFloat() * (mUserConfig.height - 1) + linePaint.strokeWidth / 2

            // Only the columns inside visibleRect are stroked, and likewise only the visible rows
            // below.
            if (!(visibleRect.left <= col && col <= visibleRect.right)) {
                continue
            }

            canvas.drawLine(
                x,
                startY,
                endX,
                endY,
                linePaint
            )
        }

        for (row in 0 until mUserConfig.height) {
            val x = canvasInfo.marginLeft
            val y = canvasInfo.marginTop + row * canvasInfo.itemSize.toFloat()
            val endX =
                canvasInfo.marginLeft + (mUserConfig.width - 1) * canvasInfo.itemSize.toFloat()
            val endY = canvasInfo.marginTop + row * canvasInfo.itemSize.toFloat()

            if (!(visibleRect.top <= row && row <= visibleRect.bottom)) {
                continue
            }

            canvas.drawLine(
                x,
                y,
                endX,
                endY,
                linePaint
            )
        }
    }

    private fun drawCenteredText(canvas: Canvas, text: String, rect: RectF, paint: Paint) {
        val fontMetrics = paint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // fontMetrics.top is negative, so this centers the box from top to bottom on the
        // rectangle. For example, top -40 and bottom 10 give a baseline 15 below centerY.
        val centerY = rect.centerY() - top / 2 - bottom / 2
        canvas.drawText(text, rect.centerX(), centerY, paint)
    }

    fun setOnGameListener(listener: OnGameListener) {
        this.listener = listener
    }

    // ================ ZoomView相关 ================
    fun releaseZoom() {
        zoomView.lockX()
        zoomView.lockY()
    }

    /**
     * rectA is the content size and rectB the view size. Below scale 1 the user may zoom up to
     * 1.2; at 1 or above, min and max are both pinned to the current scale.
     */
    private fun updateZoomBounds() {
        val rectA = RectF(0f, 0f, canvasInfo.width.toFloat(), canvasInfo.height.toFloat())
        val rectB = RectF(0f, 0f, width.toFloat(), height.toFloat())

        zoomView.setRects(rectA, rectB)
        if (zoomView.currentScale < 1f) {
            zoomView.maxScale = 1.2f
        } else {
            zoomView.maxScale = zoomView.currentScale
            zoomView.minScale = zoomView.currentScale
        }

        val boundsRatio = 0.2f
        // The same margin, 20 percent of the width, is used for all four sides; a 1000-wide view
        // gives 200.
        val margin = width * boundsRatio
        val bounds = RectF(
            margin, margin,
            width - margin, height - margin
        )
        zoomView.setBoundsRect(bounds)

        val limitRect = RectF(
            (width - canvasInfo.width).toFloat(),
            (height - canvasInfo.height).toFloat(),
            canvasInfo.width.toFloat(),
            canvasInfo.height.toFloat()
        )
        zoomView.setLimitRect(limitRect)
    }

    // ================ 工具方法 ================
    private fun updateTouchIsland(newIsland: GameIsland?) {
        canvasInfo.lastTouchIslandId.takeIf { it != -1 }?.let {
            if (newIsland == null || newIsland.id != it)
                mUserConfig.getIsland(it)?.state = GameConfig.STATE_BASE
        }
        newIsland?.let {
            canvasInfo.lastTouchIslandId = it.id
        }
    }

    /**
     * The touched island is never stored as the hover target; passing it or null sets
     * lastNearIslandId to -1.
     */
    private fun updateNearIsland(newIsland: GameIsland?) {
        canvasInfo.lastNearIslandId.takeIf { it != -1 }?.let {
            if (newIsland == null || newIsland.id != it)
                mUserConfig.getIsland(it)?.state = GameConfig.STATE_BASE
        }
        newIsland?.takeIf { canvasInfo.lastTouchIslandId != it.id }?.let {
            canvasInfo.lastNearIslandId = it.id
        } ?: run { canvasInfo.lastNearIslandId = -1 }
    }

    /**
     * 重置游戏
     */
    fun resetGame() {
        // Clears the board and the locked state, then saves at once so the reset survives even
        // within the throttle window.
        mUserConfig.reset()
        this.mIsComplete = false
        saveConfigAsync(true)
        invalidate()
    }

    private fun saveConfigAsync(force: Boolean = false) {
        // A save happens when forced, when lastAnimTime is 0, or when more than 5000 ms have
        // passed since it.
        if (lastAnimTime == 0L || force || System.currentTimeMillis() - lastAnimTime > 5000) {
            if (this::mUserConfig.isInitialized) {
                // copy() runs on the calling thread, and its result is handed to
                // GameStore.saveConfig on SdkThreadDispatcher.
                mUserConfig.copy().apply {
                    SdkThreadDispatcher.dispatch(if (!force) Runnable {
                        GameStore.saveConfig(this)
                    } else Runnable {
                        GameStore.saveConfig(this)
                    })
                }
            }
        }
    }

    // ================ 内部监听器 ================
    inner class GameTouchListener : ZoomView.ZoomListener() {
        /**
         * The first onDragDetailed of a gesture acts as the touch-down, and later ones as moves;
         * onGestureFinished sets this back to true.
         */
        var firstTouch = true
        override fun onTransformChanged(translateX: Float, translateY: Float, scale: Float) {
            // The transform is stored for onDraw and for every screen-to-canvas conversion.
            canvasInfo.translateX = translateX
            canvasInfo.translateY = translateY
            canvasInfo.scale = scale
            postInvalidateOnAnimation()
        }

        override fun onDown(x: Float, y: Float) {
            if (mIsComplete) return

            // 将屏幕坐标转换为画布坐标
            val canvasX = (x - canvasInfo.translateX) / canvasInfo.scale
            val canvasY = (y - canvasInfo.translateY) / canvasInfo.scale

            // 计算行列
            val col = canvasInfo.xToCol(canvasX)
            val row = canvasInfo.yToRow(canvasY)

            val island = mUserConfig.getIsland(col, row)
            if (island != null) {
                // Pressing an island calls setFixedAxes with true for both axes, and pressing an
                // empty cell with false.
                zoomView.setFixedAxes(true, true)
                // A press toggles the island between STATE_BASE and STATE_CHOOSE.
                if (island.state == GameConfig.STATE_BASE) {
                    island.state = GameConfig.STATE_CHOOSE
                } else {
                    island.state = GameConfig.STATE_BASE
                }

                // Records the pressed island and returns any previously touched island to
                // STATE_BASE.
                updateTouchIsland(island)
            } else {
                zoomView.setFixedAxes(false, false)
                // updateTouchIsland(null) does not clear the id, so it is reset explicitly here.
                updateTouchIsland(null)
                // 把选择的变量清空
                canvasInfo.lastTouchIslandId = -1
            }

            postInvalidateOnAnimation()
        }

        override fun onSingleTap(x: Float, y: Float) {
            // Only in debug builds, tapping an island shows its id as a toast.
            if (CoreSdk.isDebug()) {
                // 将屏幕坐标转换为画布坐标
                val canvasX = (x - canvasInfo.translateX) / canvasInfo.scale
                val canvasY = (y - canvasInfo.translateY) / canvasInfo.scale

                // 计算行列
                val col = canvasInfo.xToCol(canvasX)
                val row = canvasInfo.yToRow(canvasY)

                val island = mUserConfig.getIsland(col, row)
                if (island != null) {
                    if (CoreSdk.isDebug()) {
                        DeviceUtil2.showToast(island.id.toString())
                    }
                }
            }

        }

        override fun onDragDetailed(startX: Float, startY: Float, lastX: Float, lastY: Float, x: Float, y: Float) {
            if (mIsComplete) return
            if (firstTouch) {
                firstTouch = false
                // The current position, not startX and startY, is used as the press point.
                handleTouchDown(x, y)
            } else {
                handleDrag(x, y)
            }
        }

        override fun onGestureFinished(type: Int) {
            if (mIsComplete) return
            firstTouch = true
            // Ends the drag: applies any edit, clears the hover and preview, and saves.
            handleTouchUp()
        }
    }
}
