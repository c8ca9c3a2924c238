/*
 * Draws a dim overlay across the whole view with lighter holes over the given rectangles, and
 * decides which touches pass through to views beneath. Callers add holes with addRectF, which
 * chains with clearRects, and choose the corner shape with rectFRadius or oval. They may also add
 * blocked rectangles, which still stop touches inside a hole. onDraw fills the view with the dim
 * color, then cuts each hole with a SRC_OUT paint. onTouchEvent consumes touches outside the holes
 * or inside blocked areas and lets the rest through.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat

class CourseLayerBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()
    private val mColor = Color.parseColor("#c0000000")
    private val paint = Paint().apply { color = Color.parseColor("#002038") }
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

    val rectFList = mutableListOf<RectF>()//可点击区域
    val cantClickRectFList = mutableListOf<RectF>()//不可点击区域

    var rectFRadius = 0f
    var oval = false

    //触摸控制
    var onTouchListener: OnTouchListener? = null

    //能否点击
    var canTouch = true

    /**
     * Renders this view in a software layer, where the SRC_OUT paint in onDraw composes against
     * the dim fill this view has just drawn.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 清空缓存
     */
    fun clearViews() {
        viewCache.clear()
    }

    //按 id 查找子 View 并缓存
    fun getCachedView(id: Int): View? {
        // Checks the cache first and calls findViewById only on a miss, storing non-null results.
        // A null lookup is not cached, so it is retried on the next call.
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    //添加不可点击区域
    fun addCantClickRectF(rectF: RectF) {
        // Blocked rectangles are never drawn and trigger no redraw. They matter only in
        // onTouchEvent, for points that also fall inside a hole.
        cantClickRectFList.add(rectF)
    }

    //是否绘制背景,显示/隐藏
    var hasBg: Boolean = true
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    //添加可点击区域
    fun addRectF(rectF: RectF): CourseLayerBgView {
        rectFList.add(rectF)
        ViewCompat.postInvalidateOnAnimation(this)
        return this
    }

    //清除所有区域.清除可点击和不可点击区域
    fun clearRects(): CourseLayerBgView {
        rectFList.clear()
        cantClickRectFList.clear()
        ViewCompat.postInvalidateOnAnimation(this)
        return this
    }

    //按下标移除可点击区域
    fun removeRectF(index: Int) {
        // An out-of-range index is ignored and causes no redraw.
        if (index >= 0 && index < rectFList.size) {
            rectFList.removeAt(index)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (hasBg) {
            paint.color = mColor
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            paint.xfermode = xfermode

            // With oval set, every hole uses half the view's shorter side as its radius; for
            // example, a 1080x1920 view gives 540.
            val radius = when {
                oval -> minOf(width, height) / 2f
                else -> rectFRadius
            }

            // SRC_OUT replaces the dim layer inside each rectangle instead of painting over it, so
            // the holes come out much lighter than the overlay around them.
            paint.color = Color.parseColor("#002038")
            rectFList.forEach { rectF ->
                canvas.drawRoundRect(rectF, radius, radius, paint)
            }
        }
    }

    interface OnTouchListener {
        fun onTouchDown()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The listener fires on every ACTION_DOWN before the canTouch check, so it is told about
        // touches even while they are being blocked.
        if (event.action == MotionEvent.ACTION_DOWN) {
            onTouchListener?.onTouchDown()
        }
        //拦截
        if (!canTouch) return true
        val x = event.x
        val y = event.y
        // With no holes, touches are not consumed and reach the views beneath anywhere on the
        // overlay.
        if (rectFList.isEmpty()) return false
        // A point inside a hole and inside a blocked rectangle returns true and is consumed.
        // Inside a hole only, it returns false and passes through. Outside every hole, it reaches
        // the final true. Only the first hole containing the point is checked.
        rectFList.forEach { rectF ->
            if (rectF.contains(x, y)) {
                cantClickRectFList.forEach { rectF ->
                    if (rectF.contains(x, y)) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }
}
