/*
 * Draws a globe made of a gradient-filled circle, the Z bitmap scrolling sideways inside that
 * circle, and a thin white outline. An endless linear animator moves progress from 0 to 1 every 15
 * seconds. It is started when the view is attached and cancelled when it is detached, and each
 * update stores progress and requests a redraw. The bitmap is clipped in an offscreen layer: a
 * white circle is drawn first, then the bitmap with SRC_IN, so only pixels over the circle
 * survive. Two copies sit side by side, so the second copy ends at progress 1 exactly where the
 * first began at progress 0.
 */
package com.dravorio.island.together.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.dravorio.island.together.R
import com.cyvanix.framework.utils.Tools

class EarthRotateView : AppCompatImageView {
    // 预加载资源
    private val earthBitmap = BitmapFactory.decodeResource(resources, R.drawable.Z)
    private val srcInMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    // 可复用对象
    private val fillPaint = Paint()
    private val gradientPaint = Paint()
    private val strokePaint = Paint()
    private val srcRect = Rect()
    private val dstRect = RectF()

    // 动画参数
    private var progress = 0f
    private val rotateAnimator = ValueAnimator.ofFloat(0f, 1f)

    private var shader: LinearGradient? = null
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private fun initPaints() {
        fillPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = Color.WHITE
        }

        strokePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.WHITE
        }
        gradientPaint.apply {
            isAntiAlias = true
        }
    }

    private fun onRotateUpdate(animation: ValueAnimator) {
        progress = animation.animatedValue as Float
        ViewCompat.postInvalidateOnAnimation(this)
    }
    fun startRotation() {
        rotateAnimator.apply {
            cancel()
            // One full pass of the bitmap across the circle takes 15000 ms.
            duration = 15000
            interpolator = LinearInterpolator()
            addUpdateListener { onRotateUpdate(it) }
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the redraw requests while the view is off screen.
        rotateAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 缓存视图区域
        dstRect.set(0f,0f,width.toFloat(),height.toFloat())
        // 预计算公共参数
        val swordViewSize = width * 0.7f
        val swordPaddingTop = (height - swordViewSize) / 2
        val swordPaddingStart = (width - swordViewSize) / 2
        // This always equals swordViewSize, because height - (height - size) = size. With width
        // 400 and height 500, the size is 280, the top padding is 110 and the start padding is 60.
        val viewRealWidth = height - 2 * swordPaddingTop
        // The bitmap is scaled to the circle's height while keeping its aspect ratio, so a
        // 1000x500 bitmap in a 280 circle becomes 560 wide.
        val scaleWidth = viewRealWidth * earthBitmap.width / earthBitmap.height
        // Over one cycle, left slides from the start padding to the start padding minus
        // scaleWidth.
        val left = swordPaddingStart - progress * scaleWidth

        // 创建渐变（复用已有对象）
        if(shader==null){
            // The gradient is built only once from the first draw's size and runs from the
            // bottom-left to the top-right of the circle's bounding box.
            shader = LinearGradient(
                swordPaddingStart.toFloat(), (height - swordPaddingTop).toFloat(),
                (width - swordPaddingStart).toFloat(), swordPaddingTop.toFloat(),
                Color.parseColor("#195FFF"),
                Color.parseColor("#3CFFE4"),
                Shader.TileMode.CLAMP
            )
        }
        gradientPaint.shader = shader
        // 绘制渐变底色
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            swordViewSize / 2f,
            gradientPaint
        )

        // 开启离屏绘制
        val saveCount = canvas.saveLayer(dstRect, null, Canvas.ALL_SAVE_FLAG)
            // 绘制目标区域
        fillPaint.xfermode = null
        // This opaque circle is the mask inside the layer, and SRC_IN keeps the bitmap pixels only
        // where the circle was drawn.
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            swordViewSize / 2f,
            fillPaint
        )

        // 应用混合模式
        fillPaint.xfermode = srcInMode
        // 绘制两个滚动实例
        srcRect.set(0,0,earthBitmap.width,earthBitmap.height)
        // The first copy starts at the scrolling left edge.
        dstRect.set(left,swordPaddingTop.toFloat(),left+scaleWidth,(height-swordPaddingTop).toFloat())
        canvas.drawBitmap(
            earthBitmap,
            srcRect,
            dstRect,
            fillPaint
        )
        // The second copy follows the first directly, so it fills the circle once the first copy
        // has slid out to the left.
        dstRect.set(left+scaleWidth,swordPaddingTop.toFloat(),left+2*scaleWidth,(height-swordPaddingTop).toFloat())
        canvas.drawBitmap(
            earthBitmap,
            srcRect,
            dstRect,
            fillPaint
        )

        // 恢复画布
        canvas.restoreToCount(saveCount)

        // 绘制边框（动态感知开发环境）
        strokePaint.strokeWidth = if (isInEditMode) {
            // In the layout editor the stroke scales with the view height; at runtime it is 1dp
            // converted by Tools.dpToPx.
            height * 0.005f
        } else {
            Tools.dpToPx(1f).toFloat()
        }

        canvas.drawCircle(
            width / 2f,
            height / 2f,
            swordViewSize / 2f,
            strokePaint
        )
    }
}
