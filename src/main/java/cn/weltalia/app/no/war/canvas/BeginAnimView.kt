/*
 * Draws a row of five ball bitmaps with its top at 70% of the view height and runs a staggered
 * shrink-and-grow wave across them, repeating while a start is pending. Touching a ball marks it
 * selected and animates a highlight bitmap over it. Lifting the finger before every ball is
 * selected animates all highlights back out and clears the selections. When all balls are
 * selected, the listener's onBegin fires and the wave stops rescheduling itself. WaveAnimator
 * writes positions, scale and alpha, BallAnimator writes highlight progress, and onDraw only reads
 * those BallInfo fields.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.listener.TJAnimatorListener

class BeginAnimView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseGameView(context, attrs, defStyleAttr) {
    /**
     * Fraction of the view height used as the top edge of the ball row, shared by the wave layout
     * and the touch hit test.
     */
    private val heightRatio = 0.7f
    var onListener: BeginListener? = null
    private val balls: MutableList<BallInfo> = mutableListOf()
    private val ballSize = context.resources.getDimensionPixelSize(R.dimen.D)
    private val waveAnimator = WaveAnimator()
    private val paint = Paint()
    private val normalBitmap =
        BitmapFactory.decodeResource(BaseApplication.context.resources, R.drawable.u1).copy(Bitmap.Config.ARGB_8888, true)
    private val selectedBitmap =
        BitmapFactory.decodeResource(BaseApplication.context.resources, R.drawable.A1).copy(Bitmap.Config.ARGB_8888, true)

   /**
    * Starts true so the first onDraw, when width and height are known, starts the wave exactly
    * once.
    */
   private var waveStarted = true
    /**
     * While true, each finished wave schedules another after a 1200 ms pause; onTouchEvent and
     * cancelWave clear it, and resumeWave sets it again.
     */
    private var beginPending = true
    /**
     * Animates one ball's highlight progress from start to end over 320 ms and passes that ball to
     * the callback when the animation ends.
     */
    private inner class BallAnimator(
        private val animInfo: BallInfo,
        start:Float,
        end:Float,
        private val function: (BallInfo) -> Unit = {},
    ) : ValueAnimator() {
        init {
            setFloatValues(start, end)
            duration = 320
            addListener(BallAnimEndListener(function, animInfo))
            addUpdateListener {
                animInfo.progress = it.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@BeginAnimView)
            }
        }
        private inner class BallAnimEndListener(private val function: (BallInfo) -> Unit,private val animInfo: BallInfo): TJAnimatorListener(){
            override fun onAnimationEnd(animation: Animator) {
                function.invoke(animInfo)
            }
        }
    }
    /**
     * beginPending is checked both when the wave ends and again after the delay, so a cancel
     * during the pause still prevents the restart.
     */
    private class WaveEndListener(private val view: BeginAnimView):TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator) {
            if (view.beginPending){
                view.postDelayed({
                    if (view.beginPending) view.waveAnimator.start()
                },1200)
            }
        }
    }
    private inner class WaveAnimator : ValueAnimator() {
        init {
            setFloatValues(0f, 1f)
            duration = (1200)
            addListener(WaveEndListener(this@BeginAnimView))
            addUpdateListener {
                val animProgress = it.animatedFraction
                updateBallPositions(animProgress)
            }
        }

        /**
         * Gives each ball its own slice of the 0..1 progress: with five balls delayStep is
         * 1/(1+4*0.3)≈0.455 and ball i starts at 0.136*i, so the last ball covers progress 0.545
         * to 1. Within its slice scale falls from 1 to 0 at the midpoint and climbs back to 1, and
         * alpha follows scale.
         */
        private fun updateBallPositions(progress: Float) {
            val n = balls.size
            val screenWidth = width
            val totalWidth = ballSize * n
            val startX = (screenWidth - totalWidth) / 2f
            val yCenter = height * heightRatio
            val delayRatio = 0.3f
            val delayStep = 1f / (1f + (n - 1) * delayRatio)
            for ((i, ball) in balls.withIndex()) {
                val delay = delayStep * i * delayRatio
                val localProgress = ((progress - delay) / delayStep).coerceIn(0f, 1f)
                val relativeProgress = if (localProgress <= 0.5f)
                    0.5f - localProgress
                else
                    localProgress - 0.5f
                val scale = relativeProgress / 0.5f
                val size = ballSize * scale
                // Half the lost size, added to both x and y, keeps the shrinking ball centred in
                // its ballSize slot.
                val offset = (ballSize - size) * 0.5f
                ball.scale = scale
                ball.x = startX + i * ballSize + offset
                ball.y = yCenter + offset
                ball.alpha=scale
            }
            ViewCompat.postInvalidateOnAnimation(this@BeginAnimView)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (waveStarted){
            waveStarted = false
            waveAnimator.start()
        }
        // Source rect is the full normal bitmap and is reused for the selected bitmap as well.
        rect.set(0,0,normalBitmap.width,normalBitmap.height)
        for ( ball in balls) {
            val scale=ball.scale
            val size = ballSize * scale
            val ballX = ball.x
            val ballY = ball.y
            rectF.set(ballX, ballY, ballX + size, ballY + size)
            paint.alpha= ball.alphaValue
            canvas.drawBitmap(normalBitmap,rect,rectF,paint)
            if (ball.selected){
                // The highlight grows from the ball centre and fades in with progress, so at 0.5
                // it is half the ball size at alpha 127.
                val selectedSize = size * ball.progress
                val off = (size - selectedSize) * 0.5f
                rectF.set(ballX+off, ballY+off, ballX+off + selectedSize, ballY+off + selectedSize)
                paint.alpha= (255* ball.progress).toInt()
                canvas.drawBitmap(selectedBitmap,rect,rectF,paint)
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#37abf4")
        repeat(5) {
            val info = BallInfo()
            info.alpha = 1f
            info.scale = 1f
            info.x = 0f
            info.y = 0f
            balls.add(info)
        }
    }

    /**
     * Maps a touch to a slot by dividing its x offset from the row start by ballSize and requiring
     * y inside the row band; otherwise returns null.
     */
    private fun findBallAt(x: Float, y: Float): BallInfo? {
        val n = balls.size
        val startX = (width - ballSize * n) / 2f
        val yCenter = height * heightRatio
        val index = ((x - startX) / ballSize).toInt()
        if (index in 0 until n && y >= yCenter && y <= yCenter + ballSize) {
            return balls[index]
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val ball = findBallAt(event.x, event.y)
        if (ball != null&&!ball.selected) {
            ball.selected=true
            onListener?.onBallTouched()
            BallAnimator(ball,0f,1f).start()
        }
        // Checked on every event, not only when a ball was newly selected; clearing beginPending
        // keeps onBegin from firing again until resumeWave sets it.
        if (balls.all { it.selected }&&beginPending){
            beginPending=false
            onListener?.onBegin()
        } else if (event.action== MotionEvent.ACTION_UP||event.action==MotionEvent.ACTION_CANCEL
    ){
            // Releasing early reverses every ball's highlight from its current progress to 0, and
            // selected is cleared only when that reverse animation ends.
            for (ball in balls){
                BallAnimator(ball,ball.progress,0f){
                    ball.selected=false
                    ViewCompat.postInvalidateOnAnimation(this)
                }.start()
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true
    }
    /**
     * Clearing beginPending first matters because cancel also finishes through onAnimationEnd,
     * where WaveEndListener would otherwise schedule a restart.
     */
    fun cancelWave(){
        beginPending=false
        if (visibility==View.VISIBLE||waveAnimator.isRunning){
            waveAnimator.cancel()
        }
    }
    /**
     * Restarts the wave only while the view is visible; when invisible nothing changes.
     */
    fun resumeWave(){
        if (visibility==View.VISIBLE){
            beginPending=true
            waveAnimator.start()
        }
    }
    /**
     * Per-ball state written by the animators and read by onDraw; scale and alpha run from 0 to 1,
     * and progress is the highlight amount from 0 to 1.
     */
    private inner class BallInfo {
        var scale = 0f
        var x = 0f
        var y = 0f
        var alpha = 0f
        var selected = false
        var progress = 0f

        val alphaValue get() = (alpha * 255).toInt()
    }

    /**
     * onBallTouched fires once per newly selected ball; onBegin fires when all balls are selected
     * while beginPending is true.
     */
    interface BeginListener{
        fun onBallTouched()
        fun onBegin()
    }
}
