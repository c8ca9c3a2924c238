/*
 * Draws a list of text items spread around a large arc and lets the user drag horizontally to pick
 * one. A ZoomView wheel receives the touches and reports its translation to ArcScrollListener,
 * which stores it in scrollOffset and redraws, and onDraw turns scrollOffset into a rotation of
 * the whole arc. ArcCanvasInfo is built on the first draw from the view size, and updateBounds
 * then configures the wheel from it. For this reason getPosition, getSelectInfo and the immediate
 * path of setLocation need a draw to have happened first. When a drag or fling ends, the wheel
 * snaps to the nearest item, and a glow circle fades in on touch down and out on up or cancel.
 */
package com.dravorio.island.together.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.gesture.ZoomView
import app.model.TextHolder
import app.util.DeviceUtil2
import app.util.addUpdateCallback
import com.dravorio.island.together.theme.AppTheme

class ArcSelectList:View {
    private lateinit var canvasInfo: ArcCanvasInfo
    private var pendingPosition = 0
    /**
     * This is the total number of degrees the whole list spans, so each item gets arcAngle /
     * items.size, which is 26° for 10 items.
     */
    private val arcAngle = 260f
    /**
     * This is the wheel's x translation. Item i is centred when scrollOffset equals -i *
     * itemWidth, so moving forward through the list makes the value more negative.
     */
    private var scrollOffset = 0f
    private val glowPaint: Paint = Paint().apply {
        isAntiAlias = true
        alpha = 0
    }

    private val textPaint: Paint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = AppTheme.theme.colors.accentColor()
    }

    private val strokePaint: Paint = Paint().apply {
        color = AppTheme.theme.colors.lineColor()
        alpha = 100
        strokeJoin = Paint.Join.ROUND
    }

    private var glowGradient: RadialGradient? = null
    private var lineGradient: LinearGradient? = null

    /**
     * The wheel does the gesture and fling handling, and only its x translation is read back.
     */
    private val wheel: ZoomView = ZoomView(context)
    private val textRect = RectF()
    /**
     * This animator is replaced on every touch down and on every up or cancel.
     */
    private var bgAlphaAnimator: ValueAnimator = ValueAnimator.ofInt(0, 255)
    private val items = ArrayList<TextHolder>()
    fun applyTheme(theme:AppTheme.Theme){
        textPaint.color = theme.colors.accentColor()
        strokePaint.color = theme.colors.accentColor()
        invalidate()
    }
    /**
     * Position 0 and positions outside the list are ignored. Before the first draw the size is
     * unknown, so the position is stored and applied when ArcCanvasInfo is built.
     */
    fun setLocation(position:Int){
        if(position>0&&position<items.size){
            if(::canvasInfo.isInitialized){
                scrollOffset = -position * canvasInfo.itemWidth
                wheel.moveTo(scrollOffset,0f)
                invalidate()
            }else{
                pendingPosition = position
            }
        }
    }
    fun setData(list:List<TextHolder>){
        // Items are appended to the existing list rather than replacing it. Clearing layoutReady
        // makes the next draw rebuild the wheel bounds for the new count.
        items.addAll(list)
        layoutReady = false
        invalidate()
    }

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    init {
        wheel.damping = 0.5f
    }

    fun getSelectInfo():TextHolder{
        // This depends on canvasInfo through getPosition, so it must not be called before the
        // first draw.
        return items[getPosition()]
    }
    fun getPosition(): Int {
        val info = canvasInfo
        // The ratio is how many items have been scrolled past. With itemWidth 100, a scrollOffset
        // of -230 gives 2.3, which truncates to 2, while -260 gives 2.6, then 3.1, which truncates
        // to 3. Ratios at or below 0.5 are only truncated.
        val ratio = ( -scrollOffset) / info.itemWidth
        // 超过一半时四舍五入到下一项
        val i = (if (ratio > 0.5f) ratio + 0.5f else ratio).toInt()
        // The index is clamped to 0..size-1, so dragging past either end still selects the first
        // or the last item.
        return if (i < 0) 0 else if (i >= items.size) items.size - 1 else i
    }
    private var layoutReady = false
    private inner class ArcScrollListener : ZoomView.ZoomListener() {
        override fun onTransformChanged(x: Float, y: Float, scale: Float) {
            // Only the horizontal translation is used; y and scale are ignored.
            scrollOffset = x
            invalidate()
        }
        override fun onDown(x: Float, y: Float) {
        }
        override fun onFlingEnd(state: Int) {
            // This snaps the wheel to the centre of the nearest item, and onEnd reuses the same
            // snapping.
            val i = getPosition()
            val info = canvasInfo
            val moveX = -i * info.itemWidth
            wheel.moveTo(moveX,0f)
        }
        override fun onEnd(state: Int) {
            onFlingEnd(state)
        }
        override fun onGestureFinished(state: Int) {
        }
    }

    /**
     * Runs on the first draw and again on the draw after each setData, so the limits follow the
     * current item count.
     */
    private fun updateBounds() {
        // The guard keeps the bounds setup to one run until setData clears layoutReady again.
        if(!layoutReady){
            layoutReady = true
            val info = canvasInfo
            // itemRect and viewRect are the same strip, as wide as all items together and one item
            // tall, starting at the vertical centre.
            val itemRect = RectF(
                0f, info.centerY, info.itemWidth * items.size,
                info.centerY + info.itemWidth
            )
            val viewRect = RectF(
                0f, info.centerY, info.itemWidth * items.size,
                info.centerY + info.itemWidth
            )
            wheel.setZoomListener(ArcScrollListener())
            wheel.setRects(itemRect, viewRect)
            val topRect = RectF(0f, 0f, info.itemWidth, 0f)
            wheel.setBoundsRect(topRect)
            // The limit lets x range from minus to plus the total width of all items, while the
            // snap in ArcScrollListener keeps the resting position on a real item.
            val limitRect = RectF(-info.itemWidth * items.size, 0f, info.itemWidth * items.size, info.centerY + info.itemWidth)
            wheel.setLimitRect(limitRect)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if(!::canvasInfo.isInitialized){
            canvasInfo = ArcCanvasInfo(width,height)
        }
        updateBounds()
        val info = canvasInfo
        val itemWidth = info.itemWidth
        // The rotation scales the scroll across the full arc. With 5 items, itemWidth 100 and
        // scrollOffset -200, the rotation is -0.4 * 260 = -104°, so item 2's angle, 2/5 * 260 -
        // 104, becomes 0 and it sits at the centre.
        val rotation = scrollOffset / (items.size * itemWidth) * arcAngle
        val centerY = info.centerY
        val centerX = info.centerX
        val radius = info.radius
        val glowRadius = info.glowRadius

        // 初始化发光渐变
        if (glowGradient == null) {
            // The gradient is created only once, so it keeps the geometry of the first draw. It is
            // transparent up to 80% of its radius and adds a faint tint at the rim.
            glowGradient = RadialGradient(centerX, radius, glowRadius,
                intArrayOf(Color.parseColor("#00ffffff"),Color.parseColor("#00ffffff"),Color.parseColor("#1157A1E6")),
                floatArrayOf(0f, 0.8f, 1f),
                Shader.TileMode.MIRROR
            )
            glowPaint.setShader(glowGradient)
        }

        // 绘制发光效果
        canvas.drawCircle(centerX,radius, glowRadius, glowPaint)

        // 绘制文字和边框
        textRect.set(centerX - itemWidth, centerY, centerX + itemWidth, centerY + itemWidth)
        // The item text fills 80% of the slot height, and the slot height equals itemWidth.
        textPaint.textSize = textRect.height() * 0.8f

        for ((i, item) in items.withIndex()) {
            // 绘制文字
            canvas.save()
            // Every item rotates about (centerX, radius), a pivot far below the view since radius
            // is 1.2 times the screen height, so the rows curve along a wide arc.
            canvas.rotate((i.toFloat() / items.size) * arcAngle + rotation, centerX,radius)
            drawCenteredText(canvas, item.text, textRect, textPaint)
            canvas.restore()

            // 绘制边框
            canvas.save()
            // The separator is rotated half an item step back, which places it between item i and
            // item i - 1.
            canvas.rotate(((i - 0.5f) / items.size) * arcAngle + rotation, centerX,radius)
            strokePaint.strokeWidth = itemWidth * 0.06f
            val rectHeight = itemWidth * 0.1f
            val cornerRadius = itemWidth * 0.05f
            canvas.drawRoundRect(
                textRect.centerX() - cornerRadius,
                textRect.centerY() - rectHeight,
                textRect.centerX() + cornerRadius,
                textRect.centerY() + rectHeight,
                cornerRadius, cornerRadius,
                strokePaint
            )
            canvas.restore()
        }
        textPaint.textSize = itemWidth * 0.3f
        // The caption box sits directly above the item row and has the same width.
        textRect.set(textRect.centerX()-itemWidth,centerY-itemWidth,textRect.centerX()+itemWidth,centerY)
        drawCenteredText(canvas, "滑动选择难度", textRect, textPaint)
    }
    private fun drawCenteredText(canvas: Canvas, text: String, rect: RectF, paint: Paint) {
        val fontMetrics = paint.fontMetrics
        // fontMetrics.top is negative and bottom is positive, so subtracting half of each centres
        // the glyphs vertically on the rect.
        val baseline = rect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2
        canvas.drawText(text, rect.centerX(), baseline, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        wheel.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_DOWN) {
            // The running fade is cancelled before it is replaced, so two animators never write
            // glowPaint.alpha at the same time.
            bgAlphaAnimator.cancel()
            bgAlphaAnimator = ValueAnimator.ofInt(0,255).apply {
                duration = 280
            }
            bgAlphaAnimator.addUpdateCallback {
                glowPaint.alpha = it.animatedValue as Int
                postInvalidateOnAnimation()
            }
            bgAlphaAnimator.start()
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            bgAlphaAnimator.cancel()
            bgAlphaAnimator = ValueAnimator.ofInt(255,0).apply {
                duration = 280
            }
            bgAlphaAnimator.addUpdateCallback {
                glowPaint.alpha = it.animatedValue as Int
                postInvalidateOnAnimation()
            }
            bgAlphaAnimator.start()
        }
        // Every event is consumed so that the wheel keeps receiving the rest of the gesture.
        return true
    }

    private inner class ArcCanvasInfo(
        val width: Int,
        val height: Int
    ) {
        /**
         * The size values come from the view size measured on the first draw; a width of 1000
         * gives itemWidth 200 and centerX 500.
         */
        val itemWidth = width * 0.2f
        val centerY = height * 0.5f
        val centerX = width * 0.5f
        val radius = DeviceUtil2.screenHeight * 1.2f
        /**
         * The glow circle reaches from the pivot below the view up to the view's vertical centre.
         */
        val glowRadius = radius - centerY
        init {
            // This applies any position that setLocation stored before the size was known.
            wheel.moveTo(-pendingPosition * itemWidth,0f)
        }
    }

}
