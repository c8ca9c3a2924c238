/*
 * Draws a round badge whose five-point star fills with an animated wave. A circle is painted first
 * and a gradient wave is composited onto it with SRC_IN; then, in a separate layer, the star is
 * painted and a solid wave is composited onto it the same way. Both paths are built once, on the
 * first onDraw, from the view's size at that moment, and that step also starts the animators. An
 * endless animator slides the wave left and requests each frame, while a one-shot animator lifts
 * the wave from below; onDraw applies both offsets as one translation.
 */
package com.app.brain.num.match.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.FloatRange
import androidx.core.view.ViewCompat

class CalendarMedalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint()
    private val borderPaint = Paint().apply {
    }
    private val wavePath = Path()
    private val clipPath = Path()
    private val circlePaint =
        Paint()
    /**
     * SRC_IN keeps wave pixels only where something is already painted, so the wave takes the
     * shape of the circle or star beneath it.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var offsetX = 0f
    private var initialized = false

    private val bounds = RectF()
    private var offsetY = 0f
    private var shader: LinearGradient? = null
    @FloatRange(from = 0.0, to = 1.0)
    private var progress: Float = 0.5F

    init {
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#FCB801");
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = Color.parseColor("#AEE5FF");
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = Color.parseColor("#7db7d3")

        // With a software layer, the SRC_IN draws composite against this view's own pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null) // 使用软件绘制
    }

    /**
     * Scales the unit star into a w by h box moved by dx, dy, starting at its top tip; fill
     * drawing closes the path. For a 100 px wide view, the call in buildWave uses a 60 px box
     * offset by 20 px, which puts the tip at x 50.
     */
    private fun buildPolygon(w: Float, h: Float, dx: Float, dy: Float) {
        clipPath.moveTo(w * 0.5f + dx, dy)
        shapePoints.forEach { point -> clipPath.lineTo(point.x * w + dx, point.y * h + dy) }
    }

    private fun buildWave() {
        if (!initialized) {
            initialized = true
            shader = LinearGradient(
                width / 2f,
                0f,
                width / 2f,
                height.toFloat(),
                intArrayOf(0xFFFFFF00.toInt(), Color.parseColor("#FCB801")),
                null,
                Shader.TileMode.MIRROR
            )
            offsetY = height.toFloat()

            // Example: a 100 by 200 px view at progress 0.5 gives waveY 100, crest 10 and
            // waveWidth 25. Each rQuadTo advances 50 px, so the four of them reach 200 px, twice
            // the width, and one crest plus one trough spans one width.
            val waveHeight = height * 0.05f // 可以调整为适当的高度
            val waveWidth = width * 0.25f  // 适当调整波浪宽度
            val waveY = height * (1 - progress)
            wavePath.moveTo(0f, waveY)

            repeat(2) {
                wavePath.rQuadTo(waveWidth, -waveHeight, 2 * waveWidth, 0f)
                wavePath.rQuadTo(waveWidth, waveHeight, 2 * waveWidth, 0f)
            }

            wavePath.lineTo(width * 2f, height.toFloat())
            wavePath.lineTo(0f, height.toFloat())
            wavePath.lineTo(0f, waveY)

            buildPolygon(width * 0.6f, height * 0.6f, width * 0.2f, height * 0.2f)

            startAnimators()
        }
    }

    private var animator: ValueAnimator? = null

    private fun startAnimators() {
        // Sliding exactly one width, the length of one crest plus one trough, makes each loop
        // restart line up with the previous frame, while the path's second width covers the right
        // side.
        animator = ValueAnimator.ofFloat(0f, -width.toFloat()).apply {
            addUpdateListener { anim ->
                offsetX = anim.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@CalendarMedalProgressView)
            }
            duration = 1500 // 根据需要调整持续时间
            interpolator = LinearInterpolator() // 使用线性插值器确保动画匀速运行
            repeatCount = ValueAnimator.INFINITE // 无限循环
            start()
        }

        // This animator is not kept in animator, so pause, resume and cancel do not reach it. Its
        // offsetY changes appear on frames requested by the horizontal animator.
        ValueAnimator.ofFloat(height.toFloat(), 0f).apply {
            duration = 1200 // 根据需要调整持续时间
            startDelay = 180 // 延迟启动
            interpolator = DecelerateInterpolator() // 使用减速插值器
            addUpdateListener { a ->
                offsetY = a.animatedValue as Float
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        buildWave()

        canvas.drawCircle(width / 2f, height / 2f, width.toFloat() / 2F, circlePaint)
        run {
            canvas.save()
            fillPaint.color = Color.parseColor("#FCB801")
            canvas.translate(offsetX, offsetY)
            fillPaint.xfermode = xfermode
            // Both paint properties are set again on each pass because the second pass clears the
            // shader on this shared paint.
            fillPaint.shader = shader
            canvas.drawPath(wavePath, fillPaint)
            canvas.restore()
        }

        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // The offscreen layer makes SRC_IN see only the star, not the circle below it;
        // restoreToCount also undoes the translate made inside the layer.
        val saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        canvas.drawPath(clipPath, borderPaint)
        run {
            fillPaint.color = Color.parseColor("#eb8d10")
            canvas.translate(offsetX, offsetY)
            fillPaint.xfermode = xfermode
            fillPaint.shader = null
            canvas.drawPath(wavePath, fillPaint)
        }
        canvas.restoreToCount(saveCount)
    }

    fun setProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // Read when the wave is built on the first draw.
        this.progress = progress;
    }

    // 可见时恢复动画，隐藏时暂停动画
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            animator?.resume()
        } else {
            animator?.pause()
        }
    }

    private val shapePoints = arrayOf(
        PointF(0.354f, 0.343f),
        PointF(0.0f, 0.379f),
        PointF(0.267f, 0.633f),
        PointF(0.192f, 1.0f),
        PointF(0.5f, 0.812f),
        PointF(0.808f, 1.0f),
        PointF(0.733f, 0.633f),
        PointF(1.0f, 0.379f),
        PointF(0.646f, 0.343f),
    )
}
