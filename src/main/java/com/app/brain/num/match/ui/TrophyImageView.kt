/*
 * A custom image view that draws a trophy bitmap with a centred text label and slides trophies
 * sideways, over a layer of orbiting, semi-transparent particle bitmaps. showTrophy builds an
 * incoming AnimInfo one view-width off screen, then slides the current trophy off the opposite
 * side while the incoming one slides to the centre; when the incoming slide ends, it becomes the
 * current trophy. spawnParticles fills the particle list once the view has a size and hooks
 * spinAnimator, whose every frame advances each particle and redraws. Touches go to a
 * TouchGestureDetector, and its flings are passed to the registered listener as left or right
 * swipes.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.app.brain.num.match.R
import app.imagezoom.GestureListener
import app.imagezoom.TouchGestureDetector
import app.util.DeviceUtil2
import kotlin.math.cos
import kotlin.math.sin

class TrophyImageView : AppCompatImageView {

    companion object {
        const val TYPE_ON = 1
        const val TYPE_OFF = 0
    }

    /**
     * Main-thread handler used by showTrophy, so the slide setup reads width and height after the
     * post runs.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * drawItem draws bitmapOn when the type is TYPE_ON and bitmapOff for any other type value.
     */
    private var bitmapOn = BitmapFactory.decodeResource(getContext().resources, R.drawable.u0)
    private var bitmapOff = BitmapFactory.decodeResource(getContext().resources, R.drawable.v0)
    private val textPaint = Paint()
    /**
     * Status bar height is added above paddingTop when placing each trophy, so the cup starts
     * below that band.
     */
    private val barHeight by lazy {
        DeviceUtil2.getStatusBarHeight()
    }
    /**
     * The animated value is never read; the animator only supplies frame ticks to the listener
     * that spawnParticles adds.
     */
    private val spinAnimator = ValueAnimator.ofFloat(0f, 360f)

    inner class TrophyGestureListener : GestureListener() {
        // A positive horizontal velocity counts as a right swipe; zero or negative counts as left.
        override fun onFling(velocityX: Float, velocityY: Float) {
            if (velocityX > 0) {
                listener?.onSwipeRight()
            } else {
                listener?.onSwipeLeft()
            }
        }

        override fun onDrag(x0: Float, y0: Float, x1: Float, y1: Float) {}
        override fun onPointerCountChanged(pointerCount: Int) {}
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Kotlin runs property initializers before a secondary constructor body, so particlePaint
        // and gestureDetector, declared further down, already exist here.
        textPaint.apply {
            isAntiAlias = true
            color = Color.parseColor("#303030")
            textAlign = Paint.Align.CENTER
        }
        particlePaint.run {
            isAntiAlias = true
            // Opaque black; drawParticles overrides the alpha for each particle.
            color = -0x1000000
            style = Paint.Style.FILL
        }

        gestureDetector.setListener(TrophyGestureListener())
    }

    private val particlePaint = Paint()

    inner class Particle {
        var x = 0f
        var y = 0f
        var size = 0f
        var orbitX = 0f // Radial distance from the center
        var orbitY = 0f // Radial distance from the center
        var spin = 0f
        var side = (Math.random() * 2).toInt()
        var angle = 0f // Angle in degrees (current position)
        var angleStep = 0f // Angle step for rotation (speed)
        var autoSide = true
        var alpha = 255
        // The rotation pivot sits halfway between the view centre and the far end of the
        // particle's horizontal and vertical orbit radii.
        fun getPivotX() = width / 2f + orbitX / 2
        fun getPivotY() = height / 2f + orbitY / 2

        fun advance() {
            // With a negative step, Kotlin's % keeps the sign, so the angle can run from 0 down to
            // -360; negative angles also count as below 180.
            angle = (angle + angleStep) % 360
            if (autoSide) {
                side = if (angle < 180) 1 else 0 // 1 while the angle is below 180, else 0
            }
            // Degrees are converted to radians, tracing an ellipse around the view centre; e.g.
            // angle 90, height 400, orbitY 100 gives y = 300.
            x = width / 2f + (cos(2 * Math.PI * angle / 360) * orbitX).toFloat()
            y = height / 2f + (sin(2 * Math.PI * angle / 360) * orbitY).toFloat()
        }
    }

    private val particles: MutableList<Particle> = mutableListOf()
    private val particleBitmap = BitmapFactory.decodeResource(getContext().resources, R.drawable.o0)

    fun spawnParticles() {
        // Particles are created only once, and only after layout has given the view a width.
        if (particles.isNotEmpty() || width == 0) return

        val count = 8  // Total particles
        repeat(count) {
            val p = Particle()
            // Orbit radii fall between 15% and 45% of the size; width 1000 gives orbitX between
            // 150 and 450.
            p.orbitX = width * 0.15f + (Math.random() * width * 0.3f).toFloat()
            p.orbitY = height * 0.15f + (Math.random() * height * 0.3f).toFloat()
            // size is half the drawn side, because the particle is drawn from x - size to x +
            // size; height 400 gives sides of 80 to 200 px.
            p.size = (height * 0.1 + Math.random() * height * 0.15).toFloat()
            p.spin = (Math.random() * 15).toFloat()
            p.angle = (Math.random() * 360).toFloat() // Random starting angle
            // The direction is random, with a magnitude between 0.03 and 0.33 degrees per animator
            // update, so the speed follows the frame rate rather than the duration.
            p.angleStep =
                if ((Math.random() * 2).toInt() == 0) -((Math.random() * 0.3f).toFloat() + 0.03f)
                else (Math.random() * 0.3f).toFloat() + 0.03f
            // Alpha falls between 30 and 179, because toInt truncates values below 180.
            p.alpha = (Math.random() * 150 + 30).toInt()
            particles.add(p)
        }

        // Spin/rotation + movement animation
        spinAnimator.duration = 2800
        spinAnimator.repeatMode = ValueAnimator.RESTART
        spinAnimator.repeatCount = ValueAnimator.INFINITE
        spinAnimator.interpolator = LinearInterpolator()
        spinAnimator.addUpdateListener {
            particles.forEach { it.advance() }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private val srcRect = Rect()
    private val dstRect = RectF()

    inner class AnimInfo {
        var x = 0f
        var y = 0f
        var type = TYPE_OFF
        var text: String = ""
    }

    private var currentInfo: AnimInfo? = null
    private var incomingInfo: AnimInfo? = null

    private val gestureDetector = TouchGestureDetector(context)

    /**
     * Scales the trophy to the height left below the top offset, keeps its aspect ratio and
     * centres it on info.x; the label is centred at 83% of the trophy height with a text size of
     * about 4.1% of that height.
     */
    fun drawItem(canvas: Canvas, info: AnimInfo) {
        if (info.type == TYPE_ON) srcRect.set(0, 0, bitmapOn.width, bitmapOn.height) else srcRect.set(
            0, 0, bitmapOff.width, bitmapOff.height
        )

        val top = barHeight.toFloat() + paddingTop
        val drawHeight = height - top - paddingBottom
        // This local width shadows the view's width; e.g. a 200x300 bitmap, view height 900 and
        // top 60 give a drawHeight of 840 and a width of 560.
        val width = srcRect.width() * drawHeight / srcRect.height()
        dstRect.set(
            info.x - width / 2f,
            top,
            info.x + width / 2f,
            drawHeight + top
        )

        // (i) Draw Cup
        canvas.drawBitmap(if (info.type == TYPE_ON) bitmapOn else bitmapOff, srcRect, dstRect, null)

        // (ii) Draw Text
        drawLabel(
            canvas,
            dstRect.centerX(),
            dstRect.top + dstRect.height() * 0.83f,
            dstRect.height() * 0.0819f * 0.5f,
            info.text
        )
    }

    fun drawParticles(canvas: Canvas, scrollX: Int) {
        particles.forEach {
            // Each rotation is wrapped in save and restore so that one particle's spin does not
            // build up on the next.
            canvas.save()
            canvas.rotate(it.spin, it.getPivotX(), it.getPivotY())
            // srcRect is shared with drawItem, so it must be reset for the particle bitmap every
            // time.
            srcRect.set(0, 0, particleBitmap.width, particleBitmap.height)
            dstRect.set(
                it.x - it.size,
                it.y - it.size,
                it.x + it.size,
                it.y + it.size
            )
            particlePaint.alpha = it.alpha // Apply alpha
            canvas.drawBitmap(particleBitmap, srcRect, dstRect, particlePaint)
            canvas.restore()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // dstRect is reused here as the clip bounds; later draws overwrite it after the clip has
        // been applied.
        dstRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.clipRect(dstRect)

        // Particles are painted first so the trophies sit on top; the incoming trophy draws over
        // the current one.
        drawParticles(canvas, 0)

        currentInfo?.let {
            drawItem(canvas, it)
        }

        incomingInfo?.let {
            drawItem(canvas, it)
        }
    }

    /**
     * Only moves x; the outgoing trophy stays in currentInfo until the incoming slide finishes and
     * replaces it.
     */
    fun animateCurrentTo(dst: Float) {
        currentInfo?.let {
            val animator = ValueAnimator.ofFloat(it.x, dst)
            animator.duration = 280
            animator.addUpdateListener { animation ->
                it.x = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this)
            }
            animator.start()
        }
    }

    fun animateIncomingTo(dst: Float) {
        incomingInfo?.let {
            val animator = ValueAnimator.ofFloat(it.x, dst)
            animator.duration = 280
            animator.addUpdateListener { animation ->
                it.x = animation.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this)
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    currentInfo = it
                    // The identity check keeps a newer incoming trophy, started by a later
                    // showTrophy call, from being cleared.
                    if (incomingInfo === it) incomingInfo = null
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })
            animator.start()
        }
    }

    fun showTrophy(type: Int, text: String, fromRight: Boolean) {
        // The same type and text as the current trophy skip the slide, and only redraw and restart
        // the spin if the view has been laid out.
        if (currentInfo != null && text == currentInfo!!.text && currentInfo != null && type == currentInfo!!.type) {
            if (width != 0 && height != 0) {
                ViewCompat.postInvalidateOnAnimation(this)
                startSpin()
            }
            return
        }
        handler.post {
            // A post that runs before layout is dropped, so that trophy is never shown.
            if (width == 0 || height == 0) {
                return@post
            }

            incomingInfo = AnimInfo()
            incomingInfo!!.type = type
            incomingInfo!!.text = text
            val dst: Float
            // With width 800 from the right, the incoming trophy goes from 1200 to 400 and the
            // current one from 400 to -400; from the left the directions are reversed.
            if (fromRight) {
                incomingInfo!!.x = width * 1.5f
                incomingInfo!!.y = height / 2f
                dst = -width * 0.5f
            } else {
                incomingInfo!!.x = -width * 0.5f
                incomingInfo!!.y = height / 2f
                dst = width * 1.5f
            }
            animateCurrentTo(dst)
            animateIncomingTo(width * 0.5f)
            ViewCompat.postInvalidateOnAnimation(this)
            spawnParticles()
            startSpin()
        }
    }

    /**
     * Not posted, so if called before layout, x becomes 0 and the trophy is centred on the left
     * edge.
     */
    fun showImmediately(type: Int, text: String) {
        currentInfo = AnimInfo().also {
            it.x = width * 0.5f
            it.y = height / 2f
            it.type = type
            it.text = text
        }
        // Until spawnParticles has added the update listener, running the spin animator moves
        // nothing.
        startSpin()
    }

    interface OnTrophyImageListener {
        fun onSwipeRight()
        fun onSwipeLeft()
    }

    private var listener: OnTrophyImageListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the rest of each gesture coming to this view, so the detector sees
        // every touch event.
        return true
    }

    fun setOnTrophyImageListener(listener: OnTrophyImageListener) {
        this.listener = listener
    }

    fun drawLabel(canvas: Canvas, x: Float, centeredY: Float, textSize: Float, text: String) {
        textPaint.textSize = textSize
        // top is negative and bottom positive, so shifting the baseline by their negated average
        // centres the text box on centeredY; top -20 and bottom 6 give baseline centeredY + 7.
        val fm = textPaint.fontMetrics
        val topToCenter = fm.top
        val baselineToCenter = fm.bottom
        canvas.drawText(
            text, x, centeredY - topToCenter / 2 - baselineToCenter / 2, textPaint
        )
    }

    fun startSpin() {
        spinAnimator.start()
    }

    fun stopSpin() {
        // Cancelling stops the updates, so the particles freeze where they are until startSpin
        // runs again.
        spinAnimator.cancel()
    }
}
