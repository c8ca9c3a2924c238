/*
 * Draws short bursts of small squares that fly out from a point, fall under a steady pull and fade
 * out over about 1.58 seconds. spawn adds a batch to the shared particles list and asks for a
 * frame. onDraw draws each particle, moves it one step, drops it once its alpha reaches zero, and
 * asks for another frame while any remain. Both methods lock particles, so a spawn cannot change
 * the list while a draw pass walks it.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat

import kotlin.math.max

class ParticleAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint: Paint
    private val particles: MutableList<Particle> = ArrayList<Particle>()
    private val minCount = 5
    private val maxCount = 10
    private val speed = 8
    private val duration = 1580L
    private val bounds = RectF()

    init {
        paint = Paint()
        paint.setAntiAlias(true)
    }

    inner class Particle {
        var x: Float = 0f
        var y: Float = 0f
        var size: Float = 0f
        var alpha: Int = 0
        var startTime: Long = System.currentTimeMillis()
        var dx: Float = 0f
        var dy: Float = 0f
        var type: Int = 0
    }

    /**
     * x and y are the top-left of a square of side size; each particle starts at its centre with a
     * side between 10% and 30% of size. The count truncates 5 plus a random part below 5, so each
     * burst has 5 to 9 particles.
     */
    fun spawn(x: Float, y: Float, type: Int, size: Float) {
        synchronized(particles) {
            val sMinSize = size * 0.1f
            val sMaxSize = size * 0.3f
            val count = (minCount + Math.random() * (maxCount - minCount)).toInt()
            for (i in 0 until count) {
                val newParticle = Particle()
                newParticle.x = x + size / 2
                newParticle.y = y + size / 2
                newParticle.size = (sMinSize + Math.random() * (sMaxSize - sMinSize)).toFloat()
                newParticle.alpha = 255
                newParticle.type = type
                // Horizontal step is 3 up to 11 pixels per frame, left or right with equal odds.
                newParticle.dx = (if (((Math.random() * 2).toInt() == 0)) -(Math.random() * speed + 3) else (Math.random() * speed + 3)).toFloat()
                // Starts moving up (negative y) by 5 up to 21 pixels per frame.
                newParticle.dy = -(Math.random() * (speed * 2f) + 5).toFloat()
                particles.add(newParticle)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    public override fun onDraw(canvas: Canvas) {
        synchronized(particles) {
            val currentTime = System.currentTimeMillis()
            var isAlive = false
            // Walking from the end lets removeAt(i) drop an entry without shifting the ones still
            // to be visited.
            var i = particles.size - 1
            while (-1 < i) {
                val particle = particles.get(i)
                paint.alpha = particle.alpha
                // Only TYPE_1 gets COLOR_1; any other type, TYPE_2 included, gets COLOR_2.
                paint.color = if (particle.type == TYPE_1) COLOR_1 else COLOR_2
                bounds.set(particle.x, particle.y, particle.x + particle.size, particle.y + particle.size)
                // Assigning color also replaces the paint's alpha with the color's own, which is
                // opaque here, so the fade is set again.
                paint.alpha = particle.alpha
                canvas.drawRect(bounds, paint)
                // Fade comes from age, not frame count: at 790 ms percent is 0.5, so the next draw
                // uses alpha 127. Movement, though, is a fixed step per frame.
                val percent = (currentTime - particle.startTime) / duration.toFloat()
                particle.x += particle.dx
                particle.y += particle.dy
                // Gravity: a dy of -15 reaches 0 after 30 frames, then the particle falls faster
                // each frame.
                particle.dy += 0.5f
                // Past 1580 ms the value would go negative; clamping to 0 makes the particle drop
                // out below.
                particle.alpha = max(0, ((1 - percent) * 255).toInt())
                if (particle.alpha > 0) {
                    isAlive = true
                } else {
                    particles.removeAt(i)
                }
                i--
            }

            // Frames stop once every particle is gone; the next spawn starts them again.
            if (isAlive) {
                postInvalidateOnAnimation()
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            invalidate()
        }
    }

    companion object {
        const val TYPE_1: Int = 1
        const val TYPE_2: Int = 2

        private val COLOR_1: Int = Color.parseColor("#68b51a")
        private val COLOR_2: Int = Color.parseColor("#edbd31")

    }
}
