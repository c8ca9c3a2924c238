/*
 * Draws a pill-shaped horizontal bar: a pale track, a green fill covering the left fraction
 * progress of the width, and light vertical tick marks. The fill is drawn at full width into an
 * offscreen layer, and then everything right of the progress point is erased with a DST_OUT paint.
 * This keeps the rounded left end while the fill's right edge is cut straight. setProgress stores
 * the fraction and schedules a redraw.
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
import android.view.View
import androidx.core.view.ViewCompat

class LevelProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * On a plain View, findViewById only matches the view's own id, so this cache holds at most
     * that entry.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private val trackColor = Color.parseColor("#A0D4DA")
    private val progressColor = Color.parseColor("#61D33B")
    private val tickColor = Color.parseColor("#E2FCFF")

    private val paint = Paint()

    /**
     * A fraction of the width, not a percentage; the starting value 0.5 draws the bar half filled.
     */
    private var progress = 0.5f

    var tickCount = 10
    private val clipPaint = Paint()
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    init {
        paint.isAntiAlias = true
        // With DST_OUT, clipPaint removes pixels it covers instead of painting over them.
        clipPaint.xfermode = clearXfermode
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //findViewById 缓存优化
    open fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T?
    }

    private val rect = RectF()
    override fun onDraw(canvas: Canvas) {
        // 绘制背景
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = trackColor
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)

        // 使用离屏缓冲
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // 绘制进度条（圆角）
        paint.color = progressColor
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)
        // 清除进度条之后多余的部分
        val clipLeft = width * progress
        rect.set(clipLeft, 0f, width.toFloat(), height.toFloat())
        canvas.drawRect(rect, clipPaint)
        canvas.restoreToCount(saved)
        // 绘制刻度线
        paint.color = tickColor
        // For example, width 200 and tickCount 10 give 9 ticks, each 4 px wide, centred at 20, 40,
        // … 180; a tickCount of 1 or less draws none.
        for (i in 1 until tickCount) {
            val x = i * (width.toFloat() / tickCount)
            rect.set(x - 2, 0f, x + 2, height.toFloat())
            canvas.drawRect(rect, paint)
        }

    }

    fun setProgress(value: Float) {
        progress = value
        ViewCompat.postInvalidateOnAnimation(this)
    }
}
