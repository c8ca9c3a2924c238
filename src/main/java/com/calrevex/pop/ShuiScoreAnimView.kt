/*
 * Draws bitmap particles that travel in straight lines from a start point toward a target.
 * addParticle appends to a list guarded by the list's own lock. Each onDraw pass draws every
 * particle, advances it by a fixed step, drops any particle that has gone above its targetY, and
 * requests another frame. Redraws continue until onDraw finds the list empty.
 */
package com.calrevex.pop

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

class ShuiScoreAnimView : View {

    inner class Particle {
        var type: Int = 0
        var x: Float = 0f
        var y: Float = 0f
        var startX: Float = 0f
        var startY: Float = 0f
        var targetX: Float = 0f
        var targetY: Float = 0f
    }

    companion object {

        const val TYPE_ONE = 1
        const val TYPE_TWO = 2

        val GREEN_COLOR: Int = Color.parseColor("#68b51a")
        val YELLOW_COLOR: Int = Color.parseColor("#edbd31")
    }

    private val paint = Paint()
    private val particles: MutableList<Particle> = java.util.ArrayList()

    private val minCount = 5
    private val maxCount = 10
    private val spreadRange = 8
    private val durationMillis: Long = 1580L
    /**
     * Decoded on first draw and reused; its pixel size sets the drawn size of every particle.
     */
    private val bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.r) }

    private val destRect = RectF()
    private val srcRect = Rect()


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.isAntiAlias = true
    }

    fun addParticle(startX: Float, startY: Float, targetX: Float, targetY: Float) {
        synchronized(particles) {
            val particle = Particle()
            particle.x = startX
            particle.y = startY
            particle.startX = startX
            particle.startY = startY
            particle.targetX = targetX
            particle.targetY = targetY
            particles.add(particle)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }


    override fun onDraw(canvas: Canvas) {
        // Ends the redraw loop once no particles remain; this check reads the list outside the
        // lock.
        if (particles.isEmpty()){
            return
        }
        synchronized(particles) {
            // Walks backwards so that removeAt(index) does not shift the particles still to be
            // visited.
            for (index in particles.size - 1 downTo 0) {
                val particle = particles[index]
                srcRect.set(0, 0, bitmap.width, bitmap.height)
                // The destination is the bitmap's own size centred on the particle, so no scaling
                // happens.
                destRect.set(
                    particle.x - srcRect.centerX(),
                    particle.y - srcRect.centerY(),
                    particle.x + srcRect.centerX(),
                    particle.y + srcRect.centerY()
                )
                canvas.drawBitmap(bitmap, srcRect, destRect, null)

                // 计算下一个位置
                val deltaX = (particle.targetX - particle.startX) * 0.03f
                val deltaY = (particle.targetY - particle.startY) * 0.03f
                particle.x += deltaX
                particle.y += deltaY

                // 移除已到达目标的粒子
                if (particle.y < particle.targetY) {
                    particles.removeAt(index)
                }
            }
            postInvalidateOnAnimation()
        }
    }
}
