/*
 * Runs a nine-step guided tutorial as an overlay drawn above a GameLayout. showStep stores the
 * game layout, type and step number, then calls one show...Tip method for that step. Each such
 * method sets highlight rectangles on the CourseLayerBgView, may limit which board cells the
 * GameViewNew accepts, starts an animation of the H image and calls showTip with a callback.
 * showTip grows the tip layout R.id.i and, once that animation ends, arms the R.id.c TextView. A
 * tap there calls hideTip, which stops the H animations, shrinks the tip layout, clears the
 * rectangles and only then runs the callback, which usually calls showStep again. The step
 * counter, the stored GameLayout and the two animators are the state these calls share, and
 * onSkipClick resets it.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.canvas.GameViewNew
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.Tools
import com.cyvanix.framework.utils.animOnEnd

/**
 * Starts GONE with the tip layout hidden and the H image transparent, so nothing shows until
 * showStep is called.
 */
class TutorialsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Values for the tutorialType argument of showStep. Only GROUP_WELCOME has steps; showStep
     * with GROUP_UPDATE_KILL makes the overlay visible and clears the rectangles but shows no tip.
     */
    companion object {
        const val GROUP_WELCOME = 1
        const val GROUP_UPDATE_KILL = 2
    }

    /**
     * Number of the step shown last: 1 to 9 for GROUP_WELCOME, and 0 before the first step and
     * after a skip. showStep's default argument reads it, so each call without a step moves on by
     * one, and the autoAdvance methods test it.
     */
    private var step = 0

    private var tutorialType = 0
    /**
     * Stored by showStep so onSkipClick can reach the game view; null until the first showStep.
     */
    private var gameLayout: GameLayout? = null
    /**
     * Sweep animator from startHandAnimation. While it is non-null the sweep keeps restarting;
     * stopAnimations sets it to null to end the loop.
     */
    private var animator: ValueAnimator? = null
    /**
     * Scale animator for the pulse, shared by every moveHandTo call and reused rather than
     * recreated; values run from 0.9 to 1.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1f)

    /**
     * Only the skip TextView W1 gets its click listener here; showTip installs the R.id.c listener
     * later, once per tip.
     */
    init {
        inflate(context, R.layout.y, this)
        findViewById<CourseLayerBgView>(R.id.j).hasBg = false
        findViewById<ConstraintLayout>(R.id.i).visibility = GONE

        Tools.setOnclickBackground(findViewById<TextView>(R.id.c), false)
        findViewById<TextView>(R.id.W1).setOnClickListener {
            onSkipClick()
        }
        visibility = GONE
        findViewById<AppCompatImageView>(R.id.H).alpha = 0f
    }

    /**
     * Step 1. Turns the background on and highlights the whole game view from its left, top, right
     * and bottom, which are relative to its own parent, then shows R.id.c and the skip button.
     * Steps 1 to 4 set canTouch to false; steps 5 to 9 set it to true.
     */
    private fun showIntroTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        findViewById<CourseLayerBgView>(R.id.j).hasBg = true
        val rectF = RectF(
            gvn.left.toFloat(),
            gvn.top.toFloat(),
            gvn.right.toFloat(),
            gvn.bottom.toFloat()
        )
        findViewById<CourseLayerBgView>(R.id.j).addRectF(rectF)
        findViewById<CourseLayerBgView>(R.id.j).canTouch = false
        findViewById<TextView>(R.id.c).visibility = VISIBLE
        findViewById<TextView>(R.id.W1).visibility = VISIBLE
        showTip(R.string.u0) {
            showStep(gameLayout, tutorialType)
        }
    }

    /**
     * Step 2. Highlights the R.id.U0 LinearLayout of the game layout. Its bounds come from window
     * coordinates through getViewRectInWindow rather than from the game view's offsets.
     */
    private fun showPlainLayoutTip(gameLayout: GameLayout) {
        val gameView = gameLayout.findViewById<GameViewNew>(R.id.t)
        val levelLayout = gameLayout.findViewById<LinearLayout>(R.id.U0)

        findViewById<CourseLayerBgView>(R.id.j).canTouch = false
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        findViewById<CourseLayerBgView>(R.id.j).addRectF(getViewRectInWindow(levelLayout))

        showTip(R.string.x0) {
            showStep(gameLayout, tutorialType)
        }
    }

    /**
     * Step 3. Adds two rectangles from canvasConfig, shifted by the game view's left and top. The
     * first starts at leftRectBaseX, is leftRectWidth wide and runs down from topRectBottomY. The
     * second starts at topRectStartX and topRectY and is topRectHeight tall. The long side of each
     * is gridHeight or gridWidth, less gap and cellGap.
     */
    private fun showDoubleHighlightTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        findViewById<CourseLayerBgView>(R.id.j).canTouch = false
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gvn.left+gameConfig.leftRectBaseX,
                gameConfig.topRectBottomY+gvn.top,
                gvn.left+gameConfig.leftRectBaseX + gameConfig.leftRectWidth,
                gvn.top+gameConfig.topRectBottomY + gameConfig.gridHeight - gameConfig.gap - gameConfig.cellGap
            )
        )
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gvn.left+gameConfig.topRectStartX,
                gvn.top+gameConfig.topRectY,
                gvn.left+gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.gap - gameConfig.cellGap,
                gvn.top+gameConfig.topRectY + gameConfig.topRectHeight
            )
        )
        showTip(R.string.v0) {
            showStep(gameLayout, tutorialType)
        }
    }

    /**
     * Step 4. One rectangle with its top-left at (topRectStartX, topRectBottomY) in game-view
     * terms, whose width and height are gridWidth and gridHeight, each less gap and cellGap.
     */
    private fun showSingleHighlightTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = false
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gvn.left+gameConfig.topRectStartX,
                gvn.top+gameConfig.topRectBottomY,
                gvn.left+gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.gap - gameConfig.cellGap,
                gvn.top+gameConfig.topRectBottomY + gameConfig.gridHeight - gameConfig.gap - gameConfig.cellGap
            )
        )
        showTip(R.string.w0) {
            showStep(gameLayout, tutorialType)
        }
    }

    /**
     * Step 5. Highlights row 2 from leftRectBaseX to the right edge of the grid. R.id.c is hidden,
     * so the step moves on only when autoAdvanceFirstGroup calls callOnClick on it.
     */
    private fun showRowSelectTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gvn.left+gameConfig.leftRectBaseX,
                gvn.top+gameConfig.rowY(2),
                gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.cellGap,
                gvn.top+gameConfig.rowEnd(2)
            )
        )
        // addBlockedCell takes (column, row), as in showColumnTip where cell (2, 1) matches
        // columnX(2)/rowY(1). Only the five cells of row 2 take touches.
        for (i in 0 until 5) {
            gvn.addBlockedCell(i, 2)
        }
        findViewById<TextView>(R.id.c).visibility = GONE // 隐藏按钮
        // This callback runs after the first hideTip has finished. It turns background touches off
        // and calls hideTip again; when that ends, it clears the allowed cells and shows step 6
        // after 500 ms.
        showTip(R.string.y0) {
            findViewById<CourseLayerBgView>(R.id.j).canTouch = false
            hideTip {
                gvn.clearBlockedCells()
                handler.postDelayed({
                    showStep(gameLayout, tutorialType)
                }, 500)
            }
        }
        // Sweeps across row 2 at the vertical centre of the row. For example, with rowY(2) = 300
        // and cellSize = 80, y is gvn.top + 340.
        startHandAnimation(
            gvn.left+gameConfig.topRectStartX,
            gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.cellGap,
            gvn.top+gameConfig.rowY(2) + gameConfig.cellSize / 2f
        )
    }

    /**
     * Step 6. Highlights the input area on the left of row 1 and two target spans in the same row,
     * and draws one arrow from the input area to each span.
     */
    private fun showArrowTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        // Only columns 0-2 and 4 of row 1 take touches. These are the cells covered by targetRect1
        // and targetRect2; column 3 is left out.
        for (i in 0 until 3) {
            gvn.addBlockedCell(i, 1)
        }
        gvn.addBlockedCell(4, 1)
        val inputRect = RectF(
            gvn.left+gameConfig.leftRectBaseX,
            gvn.top+gameConfig.rowY(1),
            gvn.left+gameConfig.topRectStartX - gameConfig.cellGap,
            gvn.top+gameConfig.rowEnd(1)
        )
        // Spans columns 0 to 2 of row 1, from the first grid column to columnEnd(2).
        val targetRect1 = RectF(
            gvn.left+gameConfig.topRectStartX,
            gvn.top+gameConfig.rowY(1),
            gvn.left+gameConfig.columnEnd(2),
            gvn.top+gameConfig.rowEnd(1)
        )
        // Column 4 of row 1 alone.
        val targetRect2 = RectF(
            gameConfig.columnX(4),
            gvn.top+gameConfig.rowY(1),
            gameConfig.columnEnd(4),
            gvn.top+gameConfig.rowEnd(1)
        )

        // Each arrow starts at the bottom of inputRect, a quarter of its width to either side of
        // its centre. For inputRect from x = 40 to 200 (width 160, centre 120), the arrows start
        // at x = 80 and x = 160.
        findViewById<LineArrowView>(R.id.z0).apply {
            addArrow(
                PointF(
                    inputRect.centerX() - inputRect.width() / 4.0f,
                    inputRect.bottom
                ),
                PointF(
                    targetRect1.centerX(),
                    targetRect1.bottom
                ),
                1
            )
            addArrow(
                PointF(
                    inputRect.centerX() + inputRect.width() / 4.0f,
                    inputRect.bottom
                ),
                PointF(targetRect2.centerX(), targetRect2.bottom),
                2
            )
        }
        findViewById<CourseLayerBgView>(R.id.j).addRectF(inputRect)
        findViewById<CourseLayerBgView>(R.id.j).addRectF(targetRect1)
        findViewById<CourseLayerBgView>(R.id.j).addRectF(targetRect2)
        // Here the button fades out before it is set to GONE; this step's callback sets alpha back
        // to 1 and makes it visible again.
        findViewById<TextView>(R.id.c).animate().alpha(0f).animOnEnd {
            findViewById<TextView>(R.id.c).visibility = GONE
        }

        // Moves on through autoAdvanceFirstGroup. After the second fade it restores the button,
        // clears the allowed cells and the arrows, then shows step 7 after 500 ms.
        showTip(R.string.z0) {
            hideTip {
                findViewById<TextView>(R.id.c).alpha = 1f
                findViewById<TextView>(R.id.c).visibility = VISIBLE
                gvn.clearBlockedCells()
                findViewById<LineArrowView>(R.id.z0).clearArrows()
                handler.postDelayed({
                    showStep(gameLayout, tutorialType)
                }, 500)
            }
        }
        // The same sweep as step 5, centred on row 1.
        startHandAnimation(
            gvn.left+gameConfig.topRectStartX,
            gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.cellGap,
            gvn.top+gameConfig.rowY(1) + gameConfig.cellSize / 2f
        )
    }

    /**
     * Step 7. Highlights the input area of row 1 and cell (2, 1). The button is hidden, so
     * autoAdvanceSecondGroup moves the step on.
     */
    private fun showColumnTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gvn.left+gameConfig.leftRectBaseX,
                gvn.top+gameConfig.rowY(1),
                gameConfig.topRectStartX,
                gvn.top+gameConfig.rowEnd(1)
            )
        )
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gameConfig.columnX(2),
                gvn.top+gameConfig.rowY(1),
                gameConfig.columnEnd(2),
                gvn.top+gameConfig.rowEnd(1)
            )
        )
        gvn.addBlockedCell(2, 1)
        findViewById<TextView>(R.id.c).visibility = GONE // 隐藏按钮
        showTip(R.string.A0) {
            hideTip {
                gvn.clearBlockedCells()
                handler.postDelayed({
                    showStep(gameLayout, tutorialType)
                }, 500)
            }
        }
        // The hand pulses in place over the centre of cell (2, 1), the touchable cell, instead
        // of sweeping.
        moveHandTo(
            gameConfig.columnX(2) + gameConfig.cellSize / 2f,
            gvn.top+gameConfig.rowY(1) + gameConfig.cellSize / 2f
        )
    }

    /**
     * Step 8. The same layout as step 6, but on row 0, with targets in columns 0 to 1 and 3 to 4.
     * autoAdvanceFirstGroup moves it on.
     */
    private fun showArrowTipWithRowPop(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        for (i in 0 until 2) {
            gvn.addBlockedCell(i, 0)
        }
        for (i in 3 until 5) {
            gvn.addBlockedCell(i, 0)
        }
        // Set together with the touchable cells in row 0, which are columns 0, 1, 3 and 4 (column 2
        // is left out). The hideTip callback puts it back to -1, the same value onSkipClick uses,
        // before the next step starts.
        gvn.mustBePopRow = 0
        val inputRect = RectF(
            gvn.left+gameConfig.leftRectBaseX,
            gvn.top+gameConfig.rowY(0),
            gameConfig.topRectStartX - gameConfig.cellGap,
            gvn.top+gameConfig.rowEnd(0)
        )
        val targetRect1 = RectF(
            gvn.left+gameConfig.topRectStartX,
            gvn.top+gameConfig.rowY(0),
            gameConfig.columnEnd(1),
            gvn.top+gameConfig.rowEnd(0)
        )
        val targetRect2 = RectF(
            gameConfig.columnX(3),
            gvn.top+gameConfig.rowY(0),
            gameConfig.columnEnd(4),
            gvn.top+gameConfig.rowEnd(0)
        )

        findViewById<LineArrowView>(R.id.z0).apply {
            addArrow(
                PointF(
                    inputRect.centerX() - inputRect.width() / 4.0f,
                    inputRect.bottom
                ),
                PointF(
                    targetRect1.centerX(),
                    targetRect1.bottom
                ),
                1
            )
            addArrow(
                PointF(
                    inputRect.centerX() + inputRect.width() / 4.0f,
                    inputRect.bottom
                ),
                PointF(targetRect2.centerX(), targetRect2.bottom),
                2
            )
        }
        findViewById<CourseLayerBgView>(R.id.j).addRectF(inputRect)
        findViewById<CourseLayerBgView>(R.id.j).addRectF(targetRect1)
        findViewById<CourseLayerBgView>(R.id.j).addRectF(targetRect2)
        findViewById<TextView>(R.id.c).visibility = GONE // 隐藏按钮
        showTip(R.string.B0) {
            hideTip {
                findViewById<LineArrowView>(R.id.z0).clearArrows()
                gvn.clearBlockedCells()
                gvn.mustBePopRow = -1
                handler.postDelayed({
                    showStep(gameLayout, tutorialType)
                }, 500)
            }
        }
        startHandAnimation(
            gvn.left+gameConfig.topRectStartX,
            gameConfig.topRectStartX + gameConfig.gridWidth - gameConfig.cellGap,
            gvn.top+gameConfig.rowY(0) + gameConfig.cellSize / 2f
        )
    }

    /**
     * Step 9, the last one. Highlights column 2 from topRectY down to the end of row 1, accepts
     * only cell (2, 1) and sets mustBePopCol to 2. Its callback does not call showStep. It ends
     * the tutorial by hiding the background, the overlay and the skip button, and step stays at 9.
     */
    private fun showColumnPopTip(gameLayout: GameLayout) {
        val gvn = gameLayout.findViewById<GameViewNew>(R.id.t)
        val gameConfig = gvn.canvasConfig
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        findViewById<CourseLayerBgView>(R.id.j).clearRects()
        gvn.mustBePopCol = 2
        findViewById<CourseLayerBgView>(R.id.j).addRectF(
            RectF(
                gameConfig.columnX(2),
                gvn.top+gameConfig.topRectY,
                gameConfig.columnEnd(2),
                gvn.top+gameConfig.rowEnd(1)
            )
        )
        gvn.addBlockedCell(2, 1)
        findViewById<TextView>(R.id.c).visibility = GONE // 隐藏按钮
        showTip(R.string.C0) {
            // mustBePopCol is reset before the second fade starts; in step 8, mustBePopRow is
            // reset only after the fade.
            gvn.mustBePopCol = -1
            hideTip {
                gvn.clearBlockedCells()
                findViewById<CourseLayerBgView>(R.id.j).clearRects()
                findViewById<CourseLayerBgView>(R.id.j).hasBg = false
                visibility = GONE
                findViewById<TextView>(R.id.W1).visibility = GONE
            }
        }
        moveHandTo(
            gameConfig.columnX(2) + gameConfig.cellSize / 2f,
            gvn.top+gameConfig.rowY(1) + gameConfig.cellSize / 2f
        )
    }

    /**
     * Resets the tip layout to transparent and zero scale, sets R.id.c2 from an HTML string
     * resource, then grows the layout to full size. function is attached to R.id.c only when that
     * animation ends, so a tap or callOnClick during the grow-in cannot start it.
     */
    private fun showTip(
        stringRes: Int,
        function: () -> Unit
    ) {
        findViewById<ConstraintLayout>(R.id.i).alpha = 0f
        findViewById<ConstraintLayout>(R.id.i).scaleX = 0f
        findViewById<ConstraintLayout>(R.id.i).scaleY = 0f
        findViewById<ConstraintLayout>(R.id.i).visibility = VISIBLE
        findViewById<TextView>(R.id.c2).text = Html.fromHtml(resources.getString(stringRes))
        findViewById<ConstraintLayout>(R.id.i).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .animOnEnd {
                // Each tip installs its own listener in place of the previous one. The first click
                // swaps it for an empty listener, so function can be started only once per
                // showTip.
                findViewById<TextView>(R.id.c).setOnClickListener {
                    // 防止重复点击
                    findViewById<TextView>(R.id.c).setOnClickListener { }
                    hideTip(function)
                }
            }
    }

    /**
     * Moves the H image from x = start to x = end at height y in 1260 ms and fades it out when the
     * pass ends. After 800 ms a new pass starts with the same values, so one cycle takes about
     * 2.06 s. Each call replaces the animator field.
     */
    private fun startHandAnimation(start: Float, end: Float, y: Float) {
        findViewById<AppCompatImageView>(R.id.H).translationY = y
        animator = ValueAnimator.ofFloat(start, end)
        findViewById<AppCompatImageView>(R.id.H).animate().alpha(1f)
        animator?.apply {
            // repeatCount keeps its default of 0, so this plays a single pass; the looping comes
            // from the end listener below.
            repeatMode = ValueAnimator.RESTART
            duration = 1260L
            removeAllUpdateListeners()
            removeAllListeners()
            addUpdateListener {
                onHandTranslateUpdate(it)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.H).animate().alpha(0f)
                    // cancel() also reports onAnimationEnd, so this post still happens after
                    // stopAnimations. The null check, made after stopAnimations has cleared the
                    // field, is what stops the loop. handler is null while the view is detached,
                    // and then no restart is posted.
                    handler?.postDelayed({
                        if (animator != null) {
                            startHandAnimation(start, end, y)
                        }
                    }, 800)
                }
            })
            start()
        }
    }

    /**
     * Update listener of the sweep: copies the animated value into the H image's translationX.
     */
    private fun onHandTranslateUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        //设置动画的具体实现
        findViewById<AppCompatImageView>(R.id.H).translationX = value
    }

    /**
     * Update listener of the pulse: applies the value, between 0.9 and 1, to both scale axes.
     */
    private fun onHandScaleUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        //设置动画的具体实现
        findViewById<AppCompatImageView>(R.id.H).scaleX = value
        findViewById<AppCompatImageView>(R.id.H).scaleY = value
    }

    /**
     * Puts the H image at the top-left corner of R.id.c in window coordinates, used directly as
     * translation, and starts the pulse.
     */
    private fun moveHandToNextButton() {
        val location = IntArray(2)
        findViewById<TextView>(R.id.c).getLocationInWindow(location)
        moveHandTo(location[0].toFloat(), location[1].toFloat())
    }

    /**
     * Public entry point. post waits until R.id.c has been laid out, because its window location
     * is not final before that.
     */
    fun moveHandAfterLayout() {
        findViewById<TextView>(R.id.c).post {
            moveHandToNextButton()
        }
    }

    /**
     * Stops both animators and shrinks and fades the tip layout. When that ends, it clears the
     * layout's animation and every highlight rectangle before calling function, so each callback
     * starts with no rectangles.
     */
    private fun hideTip(function: () -> Unit) {
        stopAnimations()
        findViewById<ConstraintLayout>(R.id.i).animate()
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .animOnEnd {
                findViewById<ConstraintLayout>(R.id.i).clearAnimation()
                findViewById<CourseLayerBgView>(R.id.j).clearRects()
                function.invoke()
            }
    }

    /**
     * Runs the R.id.c listener, but only in GROUP_WELCOME steps 5, 6 and 8, where the button is
     * hidden; in any other state it does nothing.
     */
    fun autoAdvanceFirstGroup() {
        if (tutorialType == GROUP_WELCOME &&
            (step == 5 || step == 6 || step == 8)
        ) {
            findViewById<TextView>(R.id.c).callOnClick()
        }
    }

    /**
     * The counterpart for the GROUP_WELCOME steps 7 and 9.
     */
    fun autoAdvanceSecondGroup() {
        if (tutorialType == GROUP_WELCOME &&
            (step == 7 || step == 9)
        ) {
            findViewById<TextView>(R.id.c).callOnClick()
        }
    }

    /**
     * Places the H image at (x, y), fades it in and starts the endless pulse at 560 ms each way.
     * Update listeners are removed first because pulseAnimator is shared, so repeated calls do not
     * stack scale updates.
     */
    private fun moveHandTo(x: Float, y: Float) {
        findViewById<AppCompatImageView>(R.id.H).translationX = x
        findViewById<AppCompatImageView>(R.id.H).translationY = y

        findViewById<AppCompatImageView>(R.id.H).animate().alpha(1f)

        pulseAnimator.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 560
            removeAllUpdateListeners()
            addUpdateListener {
                onHandScaleUpdate(it)
            }
        }.start()
    }

    /**
     * Public way to skip: runs W1's listener, which is onSkipClick.
     */
    fun skipTutorial() {
        findViewById<TextView>(R.id.W1).callOnClick()
    }

    /**
     * Resets step to 0 and clears the game view's allowed cells and pop constraints. gameLayout is
     * null until showStep has run once, so these calls do nothing then.
     */
    private fun onSkipClick() {
        // Hides the overlay and the tip layout at once with no fade, and sets canTouch back to
        // true.
        visibility = GONE
        findViewById<ConstraintLayout>(R.id.i).visibility = GONE
        findViewById<CourseLayerBgView>(R.id.j).hasBg = false
        findViewById<CourseLayerBgView>(R.id.j).canTouch = true
        step = 0
        gameLayout?.findViewById<GameViewNew>(R.id.t)?.clearBlockedCells()
        gameLayout?.findViewById<GameViewNew>(R.id.t)?.mustBePopRow = -1
        gameLayout?.findViewById<GameViewNew>(R.id.t)?.mustBePopCol = -1
    }

    /**
     * step defaults to the stored step plus one, read at call time. For example, when step 4's
     * callback calls showStep(gameLayout, tutorialType), step becomes 5; passing 1 starts over. A
     * step outside 1 to 9, or any type other than GROUP_WELCOME, leaves the overlay visible with
     * no new tip.
     */
    fun showStep(gameLayout: GameLayout, tutorialType: Int, step: Int = this.step + 1) {
        this.gameLayout = gameLayout
        this.visibility = VISIBLE
        // Cleared before the step method runs, so every step starts with no highlights; step 1
        // adds its rectangle without clearing first.
        findViewById<CourseLayerBgView>(R.id.j).clearRects()

        this.tutorialType = tutorialType
        this.step = step

        if (tutorialType == GROUP_WELCOME) {
            when (step) {
                1 -> showIntroTip(gameLayout)
                2 -> showPlainLayoutTip(gameLayout)
                3 -> showDoubleHighlightTip(gameLayout)
                4 -> showSingleHighlightTip(gameLayout)
                5 -> showRowSelectTip(gameLayout)
                6 -> showArrowTip(gameLayout)
                7 -> showColumnTip(gameLayout)
                8 -> showArrowTipWithRowPop(gameLayout)
                9 -> showColumnPopTip(gameLayout)
            }
        }
    }

    /**
     * On API 28 and above, when the display reports a cutout, the status bar height is taken off
     * the top. For example, a view at window y = 200 that is 100 px tall, with a 72 px status bar,
     * gives top 128 and bottom 228.
     */
    private fun getViewRectInWindow(view: View): RectF {
        // 检查刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = rootWindowInsets.displayCutout
            if (cutout != null && cutout.boundingRects.isNotEmpty()) {
                // 有刘海，获取视图在窗口中的位置
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val left = location[0].toFloat()
                val top = location[1].toFloat() - getStatusBarHeight(context)
                return RectF(
                    left,
                    top,
                    view.width + left,
                    view.height + top
                )
            }
        }

        // 没有刘海，使用简单方法
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }

    // 获取状态栏高度
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform dimen status_bar_height is missing, and then
        // the height is 0.
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Cancels the pulse and the sweep and removes the sweep's listeners. It sets the field to null
     * so any pending restart in startHandAnimation is dropped, then fades the H image out.
     */
    private fun stopAnimations() {
        pulseAnimator.cancel()
        animator?.let {
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
        }
        animator = null
        findViewById<AppCompatImageView>(R.id.H).animate().alpha(0f)
    }
}
