/*
 * Draws short bursts of square particles. emitParticles adds 10 to 14 particles at the centre of a
 * square, and onDraw moves, fades and removes them, asking for another frame while any particle
 * stays visible. Both methods lock the same particle list, so emitting and drawing never
 * interleave.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.max

class ParticleAnimView : View {

    private val paint = Paint()
    private val particles = ArrayList<Particle>()
    private val minCount = 10
    private val maxCount = 15
    private val velocityRange = 5f
    private val durationMs = 580L
    private val bounds = RectF()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.isAntiAlias = true
    }

    /**
     * x and y are the square's top-left corner. Particle sides fall between 0.1 and 0.3 of size
     * (10 to 30 for size 100), and each axis speed falls between -5 and 5 px per frame.
     */
    fun emitParticles(x: Float, y: Float, type: Int,size:Float) {
        synchronized(particles) {
            val min = size * 0.1f
            val max = size * 0.3f
            // Math.random() is below 1, so the count is 10 to 14 and never 15.
            val count =  minCount + (Math.random() * (maxCount - minCount)).toInt()
            for (i in 0 until count) {
                val p = Particle()
                p.x = x+size/2
                p.y = y+size/2
                p.size = (Math.random() * (max - min)).toFloat() + min
                p.alpha = 255
                p.type = type
                p.velocityX = -velocityRange + (Math.random() * (2 * velocityRange)).toFloat()
                p.velocityY = -velocityRange + (Math.random() * (2 * velocityRange)).toFloat()
                particles.add(p)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }

    }

    override fun onDraw(canvas: Canvas) {
        synchronized(particles) {
            var update = false
            val currentTime = System.currentTimeMillis()
            // Walks backwards so that removeAt does not shift entries still to be visited.
            for (i in particles.size - 1 downTo 0) {
                val p = particles[i]
                paint.alpha = p.alpha
                paint.color = if (p.type==TYPE_1) COLOR_1 else COLOR_2
                bounds.set(p.x, p.y, p.x + p.size, p.y + p.size)
                // Setting the color overwrote the alpha, so the alpha is applied again.
                paint.alpha = p.alpha
                canvas.drawRect(bounds, paint)

                // Alpha falls linearly from the particle's creation time: at 290 ms progress is
                // 0.5 and alpha is 127, and from 580 ms alpha is 0 and the particle is removed.
                // Position moves one velocity step per drawn frame, so the distance travelled
                // depends on frame rate.
                val progress = (currentTime - p.startTime) / durationMs.toFloat()

                p.x += p.velocityX
                p.y += p.velocityY
                p.alpha = max(0, (255 * (1 - progress)).toInt())
                if (p.alpha > 0) {
                    update = true
                } else {
                    particles.removeAt(i)
                }
            }
            if (update) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }
    inner class Particle{
        var type = 0

        var x = 0f

        var y = 0f

        var size = 0f

        var alpha = 0

        var velocityX = 0f

        var velocityY = 0f

        var startTime = System.currentTimeMillis()
    }
    companion object{
        const val TYPE_1 = 1
        private val COLOR_1 = Color.parseColor("#68b51a")
        const val TYPE_2 = 2
        private val COLOR_2 = Color.parseColor("#edbd31")
    }
}
