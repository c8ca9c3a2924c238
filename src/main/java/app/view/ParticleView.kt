/*
 * Draws up to ten semi-transparent copies of one bitmap that fall from the top edge with sideways
 * drift and a slow spin. A repeating ValueAnimator triggers redraws, and each onDraw draws and
 * moves the particles, then respawns any that have left the view. Particles are created on the
 * first draw, after width and height are known. Devices with two or fewer cores skip both the
 * animation and the drawing.
 */
package app.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.ViewCompat

import cn.weltalia.app.no.war.R

import com.cyvanix.framework.utils.set

/**
 * 粒子效果的View
 */
class ParticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    inner class Particle {
        var index = 0
        var x: Float = 0f
        var y: Float = 0f
        var vx: Float = 0f
        var vy: Float = 0f
        var size: Float = 0f
        var rotation: Float = 0f
        var spin: Float = 0.15f
    }

    val isMultiCore = Runtime.getRuntime().availableProcessors() > 2
    private val particles = mutableListOf<Particle>()
    private val bitmap = BitmapFactory.decodeResource(resources, R.drawable.i1)
    private val bounds = RectF()
    private val srcRect = Rect()
    private val paint = Paint().apply {
        isAntiAlias = true
        // An alpha of 80 out of 255 draws the bitmap at about 31 percent opacity.
        alpha = 80
    }

    private lateinit var animator: FlickerAnimator

    private var startTime = 0L
    var hasFocus = false
    /**
     * 初始化粒子
     */
    private fun initParticles() {
        for (i in 0 .. 9) {
            val p = Particle()
            p.index = i
            resetParticle(p)
            particles.add(p)
        }
    }

    /**
     * 重置粒子
     */
    private fun resetParticle(p: Particle) {
        // Speed ranges scale with view size. In a 1000x2000 view, control is 2 and control1 is 8,
        // so the horizontal speed is in [1, 3) in a random direction and vy is in [2, 10).
        val control = width * 0.002f
        val control1 = height * 0.004f
        p.y = 0f
        p.x = (Math.random() * width).toFloat()
        val d = (Math.random() * 2).toInt()
        val temp = (Math.random() * control).toFloat() + 1f
        p.vx = temp
        if (d == 0) {
            p.vx = -temp
        }
        p.vy = (Math.random() * control1).toFloat() + 2f
        // The size ranges from 30 to 100 percent of the bitmap width and is used for both width
        // and height, so each copy is drawn square.
        p.size = (Math.random() * 0.7f + 0.3f).toFloat() * bitmap.width
        p.rotation = 0f
    }

    override fun onDraw(canvas: Canvas) {
        if (!isMultiCore) return
        super.onDraw(canvas)
        if (startTime == 0L) startTime = System.currentTimeMillis()
        if (particles.isEmpty()) {
            initParticles()
        }
        val t = System.currentTimeMillis() - startTime

        // tI counts 200 ms steps since the first draw, and particle i starts only once tI exceeds
        // i. At t = 450 ms, tI is 2, so particles 0 and 1 are active.
        val tI = t / 200
        particles.forEach { p ->
            if (tI > p.index) {
                val size = p.size / 2f
                bounds.set(p.x - size, p.y - size, p.x + size, p.y + size)
                srcRect.set(bitmap)
                canvas.save()
                canvas.rotate(p.rotation, bounds.centerX(), bounds.centerY())
                canvas.drawBitmap(bitmap, srcRect, bounds, paint)
                canvas.restore()
                p.x += p.vx
                p.y += p.vy
                p.rotation = (p.rotation + p.spin) % 360
                // Only the left, right and bottom edges are checked. vy is always at least 2, so a
                // particle never leaves through the top.
                if (p.x + size < 0 || p.x - size > width || p.y - size > height) {
                    resetParticle(p)
                }
            }
        }

    }

    private inner class FlickerAnimator : ValueAnimator() {

        var frame = 0

        init {
            // The 0..30 values are never read; only the update callbacks matter. The frame toggle
            // posts an invalidate on every other update, which halves the redraw rate.
            setIntValues(0, 30)
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = INFINITE
            addUpdateListener {
                if (frame % 2 == 0) {
                    ViewCompat.postInvalidateOnAnimation(this@ParticleView)
                }
                frame = if(frame == 0) 1 else 0
            }
        }
    }

    init {
        animator = FlickerAnimator()
    }

    fun reset() {

    }

    fun stopAnimation() {
        if (animator.isStarted) {
            animator.cancel()
        }
    }

    fun startAnimation() {
        if (!isMultiCore) return
        if (visibility == VISIBLE) {
            animator.start()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        hasFocus = hasWindowFocus
    }
}
