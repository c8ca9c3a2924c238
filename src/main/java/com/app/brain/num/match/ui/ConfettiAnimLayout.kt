/*
 * Plays a burst of confetti bitmaps inside a frame layout. scheduleRestart posts to the main
 * thread, where the Emitter replaces its particles with a new random batch around its origin and a
 * redraw is requested. Each onDraw first moves the origin to the center or to 30% of the height,
 * then draws every particle, advances it one step and drops those past their two-second life,
 * requesting another frame while any remain. Particles move by fixed steps per frame but fade by
 * elapsed time, and because they are drawn in onDraw, child views are drawn over them.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R

class ConfettiAnimLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var generator = GENERATOR_CENTER

    private val colors = listOf(
        Color.parseColor("#f2d74a"), Color.parseColor("#f1757d"), Color.parseColor("#5989db")
    )
    private var emitter = Emitter()

    private val piece1Bitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.J
    )
    private val piece2Bitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.K
    )
    private val piece3Bitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.L
    )

    private val piece4Bitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.M
    )

    // 碎片Bitmap集合
    private val pieceBitmaps: List<Bitmap> = listOf(
        piece1Bitmap, piece2Bitmap, piece3Bitmap, piece4Bitmap
    )

    /**
     * Main-looper handler, so the emit in scheduleRestart runs on the UI thread whichever thread
     * calls it.
     */
    private val handler = Handler(Looper.getMainLooper())


    private val paint = Paint()
    private val destRect = RectF()
    private val srcRect = Rect()

    init {
        // 启用 onDraw 绘制
        setWillNotDraw(false)
        paint.isAntiAlias = true
    }


    override fun onDraw(canvas: Canvas) {
        // Because the origin is set here, emit uses the position from the latest draw.
        updateGeneratorOrigin()
        drawParticles(canvas)
        super.onDraw(canvas)
    }

    private fun drawParticles(canvas: Canvas) {
        val currentTime = System.currentTimeMillis()
        // Walking backwards lets removeAt(i) drop an expired particle without shifting the ones
        // still to visit.
        for (i in emitter.particles.size - 1 downTo 0) {
            val particle = emitter.particles[i]
            paint.alpha = particle.alpha
            val bitmap = pieceBitmaps[particle.bitmapIndex]
            srcRect.set(0, 0, bitmap.width, bitmap.height)
            // 计算缩放后的目标矩形
            val scaledWidth = srcRect.width() * particle.scaleX / 2  // 宽度缩放系数
            val scaledHeight = srcRect.height() * particle.scaleY / 2  // 高度缩放系数
            destRect.set(
                particle.x - scaledWidth,
                particle.y - scaledHeight,
                particle.x + scaledWidth,
                particle.y + scaledHeight
            )
            canvas.drawBitmap(bitmap, srcRect, destRect, paint)
            // Each particle is drawn with its current state, then advanced for the next frame.
            if (!particle.update(currentTime)) {
                emitter.particles.removeAt(i)
            }
        }
        // Frames keep coming only while particles remain; once the list is empty, drawing stops
        // until the next emit.
        if (emitter.particles.isNotEmpty()) {
            postInvalidateOnAnimation()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Requests a frame so a burst in progress keeps animating after focus or window visibility
        // changes.
        postInvalidateOnAnimation()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        postInvalidateOnAnimation()
    }

    private fun updateGeneratorOrigin() {
        when (generator) {
            GENERATOR_CENTER -> emitter.origin.set(width / 2f, height / 2f)
            // Any other generator value leaves the origin where it was.
            GENERATOR_Top -> emitter.origin.set(width / 2f, height * 0.3f)
        }
    }

    fun scheduleRestart() {
        handler.post {
            emitter.emit()
            invalidate() // 强制重新绘制视图

            emitter.invalidateView()
        }
    }

    fun setGenerator(generator: Int) {
        this.generator = generator
    }

    companion object {
        const val GENERATOR_CENTER = 0
        const val GENERATOR_Top = 1
    }

    inner class Emitter {
        var origin = PointF() // Default origin

        val particles = mutableListOf<Particle>()

        fun emit() {
            // Clearing first means a restart during a burst discards the earlier particles.
            emitter.particles.clear()

            val particleCount = (Math.random() * 30).toInt() + 30 // Random between 30 and 59

            for (i in 0 until particleCount) {
                val particle = Particle()
                particle.x = origin.x + (Math.random() * 600 - 300).toFloat() // Spread x within ±300px
                particle.y = origin.y + (Math.random() * 600 - 300).toFloat() // Spread y within ±300px
                particle.velocityX = (Math.random() * (maxVelocityX - minVelocityX) + minVelocityX).toFloat()
                // With min -4 and max -8 this gives -4 - 4r for r in [0, 1), so each particle
                // starts moving up by 4 to 8 px per frame.
                particle.velocityY = (Math.random() * (maxVelocityY - minVelocityY) + minVelocityY).toFloat()
                // Added to velocityY each frame; after 50 frames, a particle launched at -4 has
                // stopped rising.
                particle.gravity = 0.08f
                particle.colorIndex = (Math.random() * colors.size).toInt()
                particle.bitmapIndex = (Math.random() * pieceBitmaps.size).toInt() // 随机分配类型
                particle.alpha = 255

                particle.scaleX = (Math.random() * (maxScaleX - minScaleX) + minScaleX).toFloat()
                particle.scaleY = (Math.random() * (maxScaleY - minScaleY) + minScaleY).toFloat()

                particle.scaleSpeedX = (Math.random() * (maxScaleSpeedX - minScaleSpeedX) + minScaleSpeedX).toFloat()
                particle.scaleSpeedY = (Math.random() * (maxScaleSpeedY - minScaleSpeedY) + minScaleSpeedY).toFloat()

                particles.add(particle)
            }
        }

        val minVelocityX = -3f // 调整这里以控制最小速度
        val maxVelocityX = +3f  // 调整这里以控制最大速度
        val minVelocityY = -4f  // 调整这里以控制最小速度
        val maxVelocityY = -8f   // 调整这里以控制最大速度

        val minScaleSpeedX: Float = -0.01f // 调整这里以控制最小缩放速度
        val minScaleSpeedY: Float = -0.01f // 调整这里以控制最小缩放速度

        val maxScaleSpeedX: Float = 0.01f    // 调整这里以控制最大缩放速度
        val maxScaleSpeedY: Float = 0.01f    // 调整这里以控制最大缩放速度

        val minScaleX: Float = 1.0f // 最小宽度缩放系数
        val minScaleY: Float = 1.0f // 最小高度缩放系数
        val maxScaleX: Float = 3.0f // 最大宽度缩放系数
        val maxScaleY: Float = 3.0f // 最大高度缩放系数


        fun invalidateView() {
            ViewCompat.postInvalidateOnAnimation(this@ConfettiAnimLayout)
        }
    }

    inner class Particle {
        var x = 0f
        var y = 0f
        var velocityX = 0f
        var velocityY = 0f
        var gravity = 0f
        var colorIndex = -1
        var alpha = 1
        var scaleX = 0f
        var scaleY = 1f
        var scaleSpeedX = 0f
        var scaleSpeedY = 0f
        var bitmapIndex: Int = 0
        /**
         * Taken when emit creates the particle, so the fade and the lifetime count from emission.
         */
        var startTime: Long = System.currentTimeMillis()
        var duration: Long = 2000 // 2000 milliseconds

        fun update(currentTime: Long): Boolean {
            x += velocityX
            y += velocityY
            velocityY += gravity

            val elapsedTime: Long = currentTime - startTime
            // Life fraction: 0 at creation and 1 after duration ms.
            val normalizedTime = elapsedTime.toFloat() / duration

            // 在更新淡出效果时，使用 normalizedTime 来决定 alpha 值
            if (normalizedTime > 0.8f) {  // 临近 Particle 生命周期结束时
                // Alpha falls linearly over the last fifth of life: at 1800 of 2000 ms,
                // normalizedTime is 0.9, fadeOutTime is 0.5 and alpha is 127.
                val fadeOutTime = (normalizedTime - 0.8f) / 0.2f
                alpha = ((1.0f - fadeOutTime) * 255).toInt()
            }

            scaleX += scaleSpeedX
            scaleY += scaleSpeedY

            // Reversing the speed at the 1 and 3 bounds, the same range emit draws from, keeps the
            // scale swinging back and forth between them.
            if (scaleX <= 1.0f || scaleX >= 3.0f) {
                scaleSpeedX = -scaleSpeedX
            }
            if (scaleY <= 1.0f || scaleY >= 3.0f) {
                scaleSpeedY = -scaleSpeedY
            }

            return normalizedTime <= 1f // 返回false表示Particle生命周期结束
        }
    }
}
