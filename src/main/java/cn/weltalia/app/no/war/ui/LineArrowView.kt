/*
 * Draws white arrows that can be added one at a time. addArrow builds a bent line path from start
 * to end and a triangular head at the end, then stores both as an ArrowSegment. Depending on
 * showAnim, the segment either fades in over 580 ms or appears at once. onDraw paints every stored
 * segment with alpha taken from its progress: the line stroked and the head filled with one shared
 * paint. clearArrows and removeArrow drop segments and request a redraw.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.Tools
import kotlin.math.sqrt

class LineArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    //findViewById 缓存优化
    open fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Sets both the head length and the line's bend; for example, a 2000 px screen height gives 60
     * px.
     */
    private val arrowSize = DeviceUtil.getScreenHeight() * 0.03f
    // 存储所有箭头数据
    private val arrows = mutableListOf<ArrowSegment>()
    private val paint = Paint()

    init {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.strokeWidth = Tools.dpToPx(3f).toFloat()
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制所有箭头
        for (arrow in arrows) {
            // 设置透明度动画
            paint.alpha = (255 * arrow.progress).toInt()
            // 绘制箭头线段
            paint.style = Paint.Style.STROKE
            // The style is switched before each path because one paint draws both the stroked line
            // and the filled head.
            canvas.drawPath(arrow.linePath, paint)
            // 绘制箭头
            paint.style = Paint.Style.FILL
            canvas.drawPath(arrow.arrowPath, paint)
        }
    }

    //添加箭头
    fun addArrow(pointFStart: PointF, pointFEnd: PointF, level: Int = 1) {
        val linePath = buildArrowLine(pointFStart, pointFEnd, level)
        val arrowHead = buildArrowHead(pointFStart, pointFEnd, level)
        val newArrow = ArrowSegment(linePath, arrowHead)
        arrows.add(newArrow)
        // showAnim is read only when an arrow is added, so changing it later does not affect
        // arrows already stored.
        if (showAnim) {
            animateArrow(newArrow)
        } else {
            newArrow.progress = 1f
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    //删除所有箭头
    fun clearArrows() {
        arrows.clear()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    //删除箭头
    fun removeArrow(index: Int) {
        // An index at or past the end is ignored, but the redraw is requested either way.
        if (index < arrows.size) {
            arrows.removeAt(index)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }


    //执行动画
    private fun animateArrow(arrow: ArrowSegment) {
        // Each arrow gets its own animator that is not kept anywhere, so several arrows can fade
        // in at the same time.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 580
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                updateArrowProgress(arrow, animation)
            }
            start()
        }
    }

    private fun updateArrowProgress(arrow: ArrowSegment, animator: ValueAnimator) {
        arrow.progress = animator.animatedValue as Float
        // 触发重绘
        ViewCompat.postInvalidateOnAnimation(this)
    }

    //构建箭头
    fun buildArrowHead(pointFStart: PointF, pointFEnd: PointF, level: Int): Path {
        // The triangle's base is centred on the end point and its tip points up, toward smaller y.
        // For example, arrowSize 60 gives headLength 48, a base from x-24 to x+24, and a tip about
        // 33.9 px above the end (sqrt(0.5)·48).
        val headLength = arrowSize * 0.8f
        val path = Path()
        // 箭头中心点
        path.moveTo(pointFEnd.x, pointFEnd.y)
        // 左点
        path.lineTo(pointFEnd.x - headLength / 2, pointFEnd.y)
        // 顶部点（调整箭头高度）
        path.lineTo(pointFEnd.x, pointFEnd.y - sqrt(0.5 * headLength * headLength).toFloat())
        // 右点
        path.lineTo(pointFEnd.x + headLength / 2, pointFEnd.y)
        // 闭合路径
        path.lineTo(pointFEnd.x, pointFEnd.y)
        return path
    }

    //构建线段
    fun buildArrowLine(pointFStart: PointF, pointFEnd: PointF, level: Int): Path {
        // 计算控制点（确定箭头走向）
        val controlLevel = this.arrowSize * level
        // controlLevel is arrowSize times level, for example 60·2 = 120. The line curves down from
        // the start, turns toward the end, runs straight to a point controlLevel left of and below
        // the end, then curves up into the end, so it meets the upward-pointing head.
        val path = Path()
        // 起点
        path.moveTo(pointFStart.x, pointFStart.y)
        // 中间折点
        path.quadTo(
            pointFStart.x,
            pointFStart.y + controlLevel,
            pointFStart.x + controlLevel,
            pointFStart.y + controlLevel
        )
        path.lineTo(pointFEnd.x - controlLevel, pointFEnd.y + controlLevel)
        // 结束前的弯曲
        path.quadTo(pointFEnd.x, pointFEnd.y + controlLevel, pointFEnd.x, pointFEnd.y)
        return path
    }

    /**
     * Defaults to true, so arrows fade in unless setShowAnim(false) is called first.
     */
    private var showAnim = true

    fun isShowAnim(): Boolean {
        return showAnim
    }

    fun setShowAnim(isShowAnim: Boolean) {
        showAnim = isShowAnim
    }

    /**
     * Only progress changes after creation, and it drives alpha alone. pathMeasure is built from
     * the line path given to the constructor, so reassigning linePath later does not update it.
     */
    class ArrowSegment(pathLine: Path, pathArrow: Path) {
        var linePath: Path = pathLine
        var arrowPath: Path = pathArrow
        var progress = 0f
        val pathMeasure = PathMeasure(linePath, false)
    }
}
