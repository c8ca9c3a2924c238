/*
 * Shows a trophy image with a centred text label, slides a new trophy in from one side while
 * pushing the old one out the other, and reports horizontal flings to a listener. show() posts
 * placeNext(), which creates nextInfo off-screen and starts two 280 ms slides; when the incoming
 * slide ends, that info becomes currentInfo. One endless animator, set up by spawnParticles(),
 * advances eight particles along ellipses around the view centre and redraws every frame. onDraw
 * paints particles first, then the current trophy, then the incoming one, all clipped to the view
 * bounds.
 */
package com.app.brain.num.match.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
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
import anim.AnimListener
import com.app.brain.num.match.R
import app.imagezoom.GestureListener
import app.imagezoom.TouchGestureDetector
import app.util.DeviceUtil2
import kotlin.math.cos
import kotlin.math.sin

class TrophyStaticImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Values for AnimInfo.type; TYPE_ON draws onBitmap and any other value draws offBitmap.
     */
    companion object {
        const val TYPE_ON = 1
        const val TYPE_OFF = 0
    }

    interface TrophyListener {
        fun onSwipeRight()
        fun onSwipeLeft()
    }

    /**
     * One trophy on screen: x is the horizontal centre of the drawn image and text is its label;
     * drawTrophy ignores y and always draws from the top edge.
     */
    inner class AnimInfo {
        var x = 0f
        var y = 0f
        var type = TYPE_OFF
        var text = ""
    }

    private var onBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.u0)
    private var offBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.v0)

    private var currentInfo: AnimInfo? = null
    private var nextInfo: AnimInfo? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    private val textPaint = Paint()
    private val barHeight by lazy { DeviceUtil2.getStatusBarHeight() }

    /**
     * Its animated value is never read; it only produces a callback on every frame, and each
     * callback advances the particles.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f)
    private val particlePaint = Paint()
    private val particles = mutableListOf<Particle>()
    private val particleBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.o0)

    private val gestureDetector = TouchGestureDetector(context)
    private val srcRect = Rect()
    private val dstRect = RectF()

    private var trophyListener: TrophyListener? = null

    fun setOnTrophyImageListener(listener: TrophyListener) {
        trophyListener = listener
    }

    init {
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#303030")
        textPaint.textAlign = Paint.Align.CENTER

        particlePaint.isAntiAlias = true
        particlePaint.color = Color.BLACK
        particlePaint.style = Paint.Style.FILL

        gestureDetector.setListener(TrophyGestureListener())
    }

    /**
     * Runs its setup once: later calls return while particles exist, so the update listener is
     * never added twice. For width 400, radiusX falls between 60 and 180.
     */
    fun spawnParticles() {
        if (particles.isNotEmpty() || width == 0) return

        repeat(8) {
            particles.add(Particle().apply {
                radiusX = width * 0.15f + (Math.random() * width * 0.3f).toFloat()
                radiusY = height * 0.15f + (Math.random() * height * 0.3f).toFloat()
                size = (Math.random() * height * 0.15 + height * 0.1).toFloat()
                spin = (15 * Math.random()).toFloat()
                angle = (360 * Math.random()).toFloat()
                // Picks the direction of travel at random: the step is 0.03 to 0.33 degrees per
                // frame, either clockwise or counter-clockwise.
                angleStep = if ((Math.random() * 2).toInt() == 0) {
                    -(0.03f + (0.3f * Math.random()).toFloat())
                } else {
                    (0.03f + (0.3f * Math.random()).toFloat())
                }
                alpha = 30 + (Math.random() * 150).toInt()
            })
        }

        animator.duration = 2800
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { advanceParticles(it) }
    }

    private fun advanceParticles(animator: ValueAnimator) {
        particles.forEach { it.advance() }
        ViewCompat.postInvalidateOnAnimation(this@TrophyStaticImageView)
    }

    /**
     * Slides the captured info object, so if currentInfo is replaced mid-slide the old object
     * keeps moving and the new one is left alone.
     */
    fun animateCurrentTo(targetX: Float) {
        val info = currentInfo ?: return

        val currentX = info.x
        val animator = ValueAnimator.ofFloat(currentX, targetX)
        animator.duration = 280
        animator.addUpdateListener {
            info.x = it.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.start()
    }

    fun animateNextTo(targetX: Float) {
        val info = nextInfo ?: return

        val currentX = info.x
        val animator = ValueAnimator.ofFloat(currentX, targetX)
        animator.duration = 280
        animator.addUpdateListener {
            info.x = it.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.addListener(object : AnimListener {
            override fun onAnimationEnd(animation: Animator?) {
                // the incoming trophy becomes the current one
                if (nextInfo === info) {
                    currentInfo = info
                    nextInfo = null
                }
            }

            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
        })
        animator.start()
    }

    /**
     * Showing the label already on screen only restarts the particle animation, and only once the
     * view has a size; any other text starts a slide.
     */
    fun show(type: Int, text: String, currentRight: Boolean) {
        currentInfo?.let {
            if (text == it.text) {
                if (width != 0 && height != 0) {
                    ViewCompat.postInvalidateOnAnimation(this@TrophyStaticImageView)
                    startAnimation()
                }
                return
            }
        }

        // Posting runs placeNext on the main thread in a later message, so width and height are
        // read then rather than at call time.
        mainHandler.post { placeNext(type, text, currentRight) }
    }

    fun showCurrent(type: Int, text: String) {
        mainHandler.post { placeCurrent(type, text) }
    }

    fun drawTrophy(canvas: Canvas, info: AnimInfo) {
        // Scales the bitmap to the full view height while keeping its aspect ratio: a 200×300
        // image in a 600-pixel-tall view becomes 400 wide, spanning x − 200 to x + 200.
        val p = if (info.type == TYPE_ON) onBitmap else offBitmap
        srcRect.set(0, 0, p.width, p.height)

        val h = bottom - top
        val w = h.toFloat() * srcRect.width() / srcRect.height()
        dstRect.set(info.x - w / 2, 0f, info.x + w / 2, h.toFloat())

        val bitmap = if (info.type == TYPE_ON) onBitmap else offBitmap
        canvas.drawBitmap(bitmap, srcRect, dstRect, null)

        val dstX = dstRect.centerX()
        val dstY = dstRect.top
        val dstW = dstRect.height()
        // The label sits at 83% of the trophy height, and its text size is 0.04095 of that height,
        // about 24.6 pixels for a 600-pixel view.
        drawLabel(canvas, dstX, dstY + dstW * 0.8300f, dstW * 0.0819f * 0.5f, info.text)
    }

    fun drawParticles(canvas: Canvas, alpha: Int) {
        particles.forEach { p ->
            canvas.save()
            // Each particle is rotated by its fixed spin around a pivot offset from the view
            // centre by half its radii, not around its own position.
            canvas.rotate(p.spin, p.centerX, p.centerY)

            srcRect.set(0, 0, particleBitmap.width, particleBitmap.height)
            dstRect.set(p.x - p.size, p.y - p.size, p.x + p.size, p.y + p.size)

            particlePaint.alpha = p.alpha
            canvas.drawBitmap(particleBitmap, srcRect, dstRect, particlePaint)
            canvas.restore()
        }
    }

    private fun placeCurrent(type: Int, text: String) {
        val info = AnimInfo()
        currentInfo = info

        // Unlike placeNext there is no size check, so before layout the trophy is placed at x = 0.
        info.x = width * 0.5f
        info.y = height / 2f
        info.type = type
        info.text = text
        invalidate()

        startAnimation()
    }

    private fun placeNext(type: Int, text: String, currentRight: Boolean) {
        // Before layout there is no width to place trophies against, so the request is dropped.
        if (width == 0 || height == 0) return

        val info = AnimInfo()
        nextInfo = info

        info.type = type
        info.text = text

        // With currentRight and width 400, the new trophy starts at 600 and slides to 200 while
        // the current one slides from 200 to −200; otherwise the sides are swapped.
        val nextX = if (currentRight) {
            nextInfo?.x = width * 1.5f
            nextInfo?.y = height / 2f
            -width * 0.5f
        } else {
            nextInfo?.x = -width * 0.5f
            nextInfo?.y = height / 2f
            width * 1.5f
        }

        animateCurrentTo(nextX)
        animateNextTo(width * 0.5f)
        ViewCompat.postInvalidateOnAnimation(this)

        spawnParticles()
        startAnimation()
    }

    fun drawLabel(canvas: Canvas, x: Float, y: Float, size: Float, text: String) {
        textPaint.textSize = size
        val metrics = textPaint.fontMetrics
        // fontMetrics.top is negative and bottom is positive, so subtracting half of each moves
        // the baseline so that the text is centred vertically on y.
        canvas.drawText(text, x, y - metrics.top / 2 - metrics.bottom / 2, textPaint)
    }

    fun startAnimation() {
        animator.start()
    }

    fun stopAnimation() {
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        dstRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Trophies parked at −0.5 or 1.5 widths, and particles whose ellipse reaches past the
        // edges, are cut off at the view bounds.
        canvas.clipRect(dstRect)

        drawParticles(canvas, 255)
        currentInfo?.let { drawTrophy(canvas, it) }
        nextInfo?.let { drawTrophy(canvas, it) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Claiming every event keeps the whole gesture coming to this view, so the detector sees
        // the move and the release it needs to report a fling.
        return true
    }

    inner class Particle {
        var x = 0f
        var y = 0f
        var size = 0f

        var radiusX = 0f
        var radiusY = 0f
        var spin = 0f // rotate spec angle by canvas

        var side = (Math.random() * 2).toInt()
        var flipping = true
        var alpha = 255
        var angle = 0f
        var angleStep = 0f

        /**
         * The pivot used for spin; unlike x and y it does not move as the particle travels.
         */
        val centerX get() = width / 2f + radiusX / 2f
        val centerY get() = height / 2f + radiusY / 2f

        /**
         * Moves the angle by one step, keeps it within one turn with %, and places the particle on
         * an ellipse with radii radiusX and radiusY around the view centre.
         */
        fun advance() {
            angle += angleStep
            angle %= 360

            if (flipping) {
                side = if (angle < 180) 1 else 0
            }

            x = width / 2f + (radiusX * cos(angle * (2 * Math.PI) / 360)).toFloat()
            y = height / 2f + (radiusY * sin(angle * (2 * Math.PI) / 360)).toFloat()
        }
    }

    inner class TrophyGestureListener : GestureListener() {
        override fun onScroll(startX: Float, startY: Float, endX: Float, endY: Float) {}

        override fun onFling(velocityX: Float, velocityY: Float) {
            // Any velocity that is not positive, zero included, counts as a left swipe.
            if (velocityX > 0) {
                trophyListener?.onSwipeRight()
            } else {
                trophyListener?.onSwipeLeft()
            }
        }

        override fun onPointerCountChanged(count: Int) {}
    }
}
