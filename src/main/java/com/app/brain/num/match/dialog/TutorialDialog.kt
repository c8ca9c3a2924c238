/*
 * Runs a scripted, step-by-step tutorial in a dialog over a game board loaded with "tutorial",
 * moving a hand image between board cells or onto the add-numbers button to demonstrate each move.
 * The integer step field drives everything. Each advanceTo method moves from its predecessor step
 * to the next, highlights that step's cells, may swap the instruction card, and posts the matching
 * showStep demo. Each demo calls its own advanceTo method again, so it repeats until the step
 * changes. Board events and the button click are what move step forward, and every delayed or
 * animation callback re-checks step, so callbacks left from an earlier step do nothing.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.databinding.NmDialogTutorialLayoutBinding
import com.app.brain.num.match.utils.SoundPoolPlayer
import app.util.Logger
import app.imagezoom.GameSettings

/**
 * The dialog is itself a View, since the binding binds to this, and it is constructed with only a
 * Context; the lint warning about view constructors is silenced for that reason.
 */
@SuppressLint("ViewConstructor")
class TutorialDialog(
    context: Context,
) : AppDialog(context, R.layout.v) {

    /**
     * Binding over this dialog's own view hierarchy; the tutorial board, hand image, instruction
     * card and buttons all come from it.
     */
    private var viewBinding = NmDialogTutorialLayoutBinding.bind(this)
    /**
     * Main-thread handler for every delayed step transition; dismiss clears all of its pending
     * callbacks at once.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Current tutorial step: -1 before start, then 0, 1, 2, 21, 31, 41, 51, 61, 62 and 63 in that
     * order. Each advance method does its transition work only when step equals the step before
     * it; any other value makes the call a replay of the current demo.
     */
    private var step = -1
    /**
     * Wait before a step replays its hand demo; for example, step 1 first shows after 580 ms, then
     * each repeat waits 1200 ms.
     */
    private val longDelay = 1200L
    /**
     * Wait on first entry into a step, for every replay of step 0, and before the completion
     * dialog opens.
     */
    private val shortDelay = 580L
    /**
     * Shared pulse animator whose scale keyframes 1, 0.8, 1, 0.8, 1 give two shrink-and-grow
     * pulses per run; its listeners are replaced on every start.
     */
    private val handAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1f, 0.8f, 1f)
    /**
     * Must be set through setSoundPoolPlayer before any board event or button tap plays a sound,
     * because reading a lateinit property before assignment throws.
     */
    private lateinit var mSoundPoolPlayer: SoundPoolPlayer

    init {
        // Puts the board into tutorial mode from construction; onRetry sets it again before
        // reloading the board.
        viewBinding.tutorialView.setTutorialMode(true)
    }

    /**
     * Returns this dialog so the setter can be chained after the constructor.
     */
    fun setSoundPoolPlayer(player: SoundPoolPlayer): TutorialDialog {
        this.mSoundPoolPlayer = player
        return this@TutorialDialog
    }

    /**
     * Wires the board and both buttons, then starts the script from step -1. The add-numbers
     * button starts invisible and appears only when step 51 is reached.
     */
    override fun initContent(context: Context) {
        setTitleBannerMargin(viewBinding.ivSkip)
        with(viewBinding.tutorialView) {
            loadGame("tutorial")
            setOnGameViewListener(TutorialGameViewListener())
        }
        viewBinding.ivSkip.setOnClickListener(this@TutorialDialog::onSkipClick)
        viewBinding.closeButton.visibility = View.INVISIBLE

        // Resetting to -1 makes startTutorial run its first-entry branch, which sets the step 0
        // highlight and card text.
        step = -1
        startTutorial()
        viewBinding.closeButton.setOnClickListener(this@TutorialDialog::onAddNumberClick)
    }

    override fun show() {
        super.show()
        Logger.logInfo("TutorialDialog Show")
    }

    /**
     * Removes the pulse listeners before cancelling, because cancelling a running ValueAnimator
     * calls onAnimationEnd on its listeners, which would run a step's onEnd and post new work. The
     * hand's move listener is cleared before its cancel too. Skip, back and the completion
     * dialog's finish all end here, so the tutorial setting is written as false on every exit.
     */
    override fun dismiss() {
        handAnimator.removeAllListeners()
        handAnimator.cancel()
        viewBinding.imageView.animate().setListener(null).cancel()
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
        GameSettings.setCanShowTutorial(b = false)
    }

    private fun onSkipClick(view: View) {
        dismiss()
    }

    override fun handleBack() {
        dismiss()
    }

    /**
     * Acts only during step 51. At step 61 the button fades to transparent but stays VISIBLE, so
     * taps after that still arrive and are ignored here.
     */
    private fun onAddNumberClick(view: View) {
        if (step == 51) {
            mSoundPoolPlayer.playSound(R.raw.b)
            viewBinding.tutorialView.addNumbers()
            advanceToStep61()
        }
    }

    /**
     * Step 0 entry. The first call, at step -1, highlights cells 2 and 3 and shows card 1, and
     * every call then posts the step 0 demo after 580 ms. showStepZero calls back here when its
     * demo ends, so while step stays 0 the demo loops with the short delay.
     */
    private fun startTutorial() {
        var tutorialNumberIndexArray = intArrayOf(2, 3)
        if (step == -1) {
            step = 0
            viewBinding.tutorialView.setTutorialChooseIndex(tutorialNumberIndexArray)
            showStepText(
                com.app.brain.num.match.R.string.H0,
                com.app.brain.num.match.R.string.B0,
                1
            )
        }
        handler.postDelayed({ showStepZero() }, shortDelay)
    }

    /**
     * Moves 0 to 1 and loops step 1. The first call clears the old highlight, stops the pulse,
     * fades the hand and uses the short delay; replays from showStepOne skip that and wait 1200
     * ms. Later advance methods follow the same shape with their own cells.
     */
    private fun advanceToStepOne() {
        var delay = longDelay
        if (step == 0) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 1
            delay = shortDelay

        }
        val arrayIndex = intArrayOf(0, 5)
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        handler.postDelayed({ showStepOne(arrayIndex) }, delay)
    }

    /**
     * Moves 1 to 2 with cells 6 and 7; no card text changes, so card 1 stays on screen for steps 0
     * to 2.
     */
    private fun advanceToStepTwo() {
        var delay = longDelay
        if (step == 1) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 2
            delay = shortDelay
        }
        val arrayIndex = intArrayOf(6, 7)
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        handler.postDelayed({ showStepTwo(arrayIndex) }, delay)
    }

    /**
     * Moves 2 to 21 and shows card 2. The highlight of cells 8 and 14 and the card text are set
     * only on the first call, so replays just repost the demo.
     */
    private fun advanceToStep21() {
        val arrayIndex = intArrayOf(8, 14)
        var delay = longDelay
        if (step == 2) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 21
            delay = shortDelay
            viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
            showStepText(
                com.app.brain.num.match.R.string.I0,
                com.app.brain.num.match.R.string.C0,
                2
            )
        }
        handler.postDelayed({ showStep21(21, arrayIndex) }, delay)
    }

    /**
     * Moves 21 to 31 with cells 1 and 13. The highlight and card 3 are applied on every call, so
     * the card fades out and back in each time the demo loops.
     */
    private fun advanceToStep31() {
        val arrayIndex = intArrayOf(1, 13)
        var delay = longDelay
        if (step == 21) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 31
            delay = shortDelay

        }
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        showStepText(
            com.app.brain.num.match.R.string.J0,
            com.app.brain.num.match.R.string.D0,
            3
        )
        handler.postDelayed({ showStep31(31, arrayIndex) }, delay)
    }

    /**
     * Moves 31 to 41 with cells 9 and 10 and card 4, refreshed on every call. Step 41 can be left
     * either by a hint or by a match.
     */
    private fun advanceToStep41() {
        val arrayIndex = intArrayOf(9, 10)
        var delay = longDelay
        if (step == 31) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 41
            delay = shortDelay

        }
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        showStepText(
            com.app.brain.num.match.R.string.K0,
            com.app.brain.num.match.R.string.E0,
            4
        )
        handler.postDelayed({ showStep41(41, arrayIndex) }, delay)
    }

    /**
     * Moves 41 to 51. Board touches are turned off, no cells are highlighted, and the add-numbers
     * button is made visible and faded in, so the way forward is onAddNumberClick; the demo points
     * at that button.
     */
    private fun advanceToStep51() {
        var delay = longDelay
        if (step == 41) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            viewBinding.tutorialView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 51
            viewBinding.closeButton.visibility = View.VISIBLE
            viewBinding.closeButton.animate().alpha(1f)
            delay = shortDelay
        }
        showStepText(
            com.app.brain.num.match.R.string.L0,
            com.app.brain.num.match.R.string.F0,
            5
        )
        handler.postDelayed({ showStep51(51) }, delay)
    }

    /**
     * Moves 51 to 61 after the button has added numbers, and fades the button out while it keeps
     * its VISIBLE state. Cells 7 and 12 and card 6 are applied on every call.
     */
    private fun advanceToStep61() {
        val arrayIndex = intArrayOf(7, 12)


        var delay = longDelay
        if (step == 51) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            viewBinding.tutorialView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 61
            viewBinding.closeButton.animate().alpha(0f)
            delay = shortDelay
        }
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        showStepText(
            com.app.brain.num.match.R.string.M0,
            com.app.brain.num.match.R.string.G0,
            6
        )
        handler.postDelayed({ showStep61(61, arrayIndex) }, delay)
    }

    /**
     * Moves 61 to 62 with cells 6 and 11 while card 6 stays; from 62 the script advances on a
     * match rather than on a hint.
     */
    private fun advanceToStep62() {
        val arrayIndex = intArrayOf(6, 11)

        var delay = longDelay
        if (step == 61) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            viewBinding.tutorialView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 62
            viewBinding.closeButton.animate().alpha(0f)
            delay = shortDelay
        }
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        handler.postDelayed({ showStep62(62, arrayIndex) }, delay)
    }

    /**
     * Moves 62 to 63 with cells 4 and 5. Step 63 is the last step and repeats its demo until the
     * board empties and onMatchMade opens the completion dialog.
     */
    private fun advanceToStep63() {
        val arrayIndex = intArrayOf(4, 5)

        var delay = longDelay
        if (step == 62) {
            viewBinding.tutorialView.clearTutorialChooseIndex()
            viewBinding.tutorialView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.imageView.animate().alpha(0f)
            step = 63
            viewBinding.closeButton.animate().alpha(0f)
            delay = shortDelay
        }
        viewBinding.tutorialView.setTutorialChooseIndex(arrayIndex)
        handler.postDelayed({ showStep63(63, arrayIndex) }, delay)
    }

    /**
     * Step 0 demo: fades the hand in, flies it to cell 2 and pulses, then to cell 3 and pulses,
     * fades it out and hands control back to startTutorial. Each nested callback checks step
     * again, because the user may advance the script while the hand is still moving.
     */
    private fun showStepZero() {
        if (step == 0) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            // Screen position is read when the demo starts, so the cell points follow the board's
            // current on-screen location.
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(2, tutorialOffset)) {
                if (step == 0) {
                    animateHandTo(computeHandPoint(3, tutorialOffset)) {
                        if (step == 0) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            startTutorial()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same two-cell demo as step 0 using the given cells; at the end it calls advanceToStepOne,
     * which at step 1 just reposts this demo after the long delay.
     */
    private fun showStepOne(arrayIndex: IntArray) {
        if (step == 1) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == 1) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == 1) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStepOne()
                        }
                    }
                }
            }
        }
    }

    /**
     * Step 2 demo; it loops through advanceToStepTwo while step stays 2.
     */
    private fun showStepTwo(arrayIndex: IntArray) {
        if (step == 2) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == 2) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == 2) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStepTwo()
                        }
                    }
                }
            }
        }
    }

    /**
     * Demo shape shared by steps 21 to 63: stepIndex is the step this demo belongs to, and every
     * callback compares it to the live step before acting.
     */
    private fun showStep21(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep21()
                        }
                    }
                }
            }
        }
    }

    /**
     * Step 31 demo; it loops through advanceToStep31, which also refreshes the card each round.
     */
    private fun showStep31(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep31()
                        }
                    }
                }
            }
        }
    }

    /**
     * Step 41 demo; it loops through advanceToStep41.
     */
    private fun showStep41(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep41()
                        }
                    }
                }
            }
        }
    }

    /**
     * Points at the add-numbers button instead of board cells and, unlike the other demos, does
     * not fade the hand out between rounds.
     */
    private fun showStep51(stepIndex: Int) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val button = viewBinding.closeButton
            val hintPosition = getScreenPoint(button)
            // Shifts from the button's top-left to its centre: a button at (500, 1600) measuring
            // 200 by 100 gives (600, 1650).
            hintPosition.offset(viewBinding.closeButton.width / 2f, viewBinding.closeButton.height / 2f)
            animateHandTo(hintPosition) {
                if (step == stepIndex) {
                    advanceToStep51()
                }
            }
        }
    }

    /**
     * Step 61 demo; it loops through advanceToStep61, which refreshes card 6 each round.
     */
    private fun showStep61(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep61()
                        }
                    }
                }
            }
        }
    }

    /**
     * Step 62 demo; it loops through advanceToStep62 until a match moves the script on.
     */
    private fun showStep62(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep62()
                        }
                    }
                }
            }
        }
    }

    /**
     * Step 63 demo; it loops through advanceToStep63 until the board is cleared.
     */
    private fun showStep63(stepIndex: Int, arrayIndex: IntArray) {
        if (step == stepIndex) {
            viewBinding.imageView.animate().alpha(1f).start()
            val tutorialView = viewBinding.tutorialView
            val tutorialOffset = getScreenLocation(tutorialView)
            animateHandTo(computeHandPoint(arrayIndex[0], tutorialOffset)) {
                if (step == stepIndex) {
                    animateHandTo(computeHandPoint(arrayIndex[1], tutorialOffset)) {
                        if (step == stepIndex) {
                            viewBinding.imageView.animate().alpha(0f).start()
                            advanceToStep63()
                        }
                    }
                }
            }
        }
    }


    /**
     * Swaps the card in two phases: fade out, then, in the fade-out end callback, set title,
     * description and numbered hint and fade back in. The parameter step is the card number, 1 to
     * 6, and shadows the tutorial step field.
     */
    private fun showStepText(title: Int, desc: Int, step: Int) {
        viewBinding.cardView.animate().alpha(0f).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    viewBinding.actionText.setText(title)
                    viewBinding.stepText.setText(desc)
                    // The hint string is formatted with the card number, so card 3 passes 3 as its
                    // argument.
                    viewBinding.hintText.setText(resources.getString(R.string.N0, step))
                    // The listener is cleared on the fade-in so that its end does not run this
                    // callback again and loop the fade.
                    viewBinding.cardView.animate().alpha(1f)
                        .setListener(null)
                }
            }
        )
    }

    /**
     * Adds the board's screen origin to the cell centre the board reports for index; a board at
     * (40, 300) with a cell centre of (120, 90) gives (160, 390).
     */
    private fun computeHandPoint(index: Int, tutorialOffset: IntArray): PointF {
        return PointF(
            tutorialOffset[0] + viewBinding.tutorialView.getCellCenterX(index),
            tutorialOffset[1] + viewBinding.tutorialView.getCellCenterY(index)
        )
    }

    /**
     * Fresh two-element array holding the view's x and y on screen.
     */
    private fun getScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    private fun getScreenPoint(view: View): PointF {
        val location = getScreenLocation(view)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    /**
     * Flies the hand to point over 280 ms, applying the screen point directly as its translation,
     * then runs a pulse whose end calls onEnd. The end listener is removed right after it fires,
     * because the hand's property animator keeps its listener for later animations, and the alpha
     * fades would otherwise restart the pulse.
     */
    private fun animateHandTo(point: PointF, onEnd: () -> Unit) {
        viewBinding.imageView.animate()
            .translationX(point.x)
            .translationY(point.y)
            .setDuration(280)
            .setListener(
                object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        startPulseAnimation(viewBinding.imageView, onEnd)
                        viewBinding.imageView.animate().setListener(null)
                    }
                }
            )
    }

    /**
     * Runs one 1800 ms pulse on view and calls onEnd when it ends. Old listeners are removed first
     * because the animator is shared; otherwise an earlier step's callback would also fire and
     * scale updates would stack.
     */
    private fun startPulseAnimation(view: View, onEnd: () -> Unit) {
        handAnimator.removeAllUpdateListeners()
        handAnimator.removeAllListeners()
        handAnimator.duration = 1800
        handAnimator.addUpdateListener { applyPulseScale(view, it) }
        handAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke()
            }
        })
        handAnimator.start()
    }

    /**
     * Applies the current keyframe value to both axes so the hand scales uniformly.
     */
    private fun applyPulseScale(view: View, animation: ValueAnimator) {
        val scale = (animation.animatedValue as Float)
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Board events that drive the script: hints move most steps forward, and matches advance steps
     * 41 and 62 and detect the end. Taps, level changes, hints and matches also play sounds.
     */
    inner class TutorialGameViewListener : GameView.GameViewListener {
        override fun onScoreGain(score: Int, x: Float, y: Float) {

        }

        /**
         * A match at 41 or 62 advances the script. Any other match checks whether the board is
         * empty, which is the only way the tutorial finishes.
         */
        override fun onMatchMade() {
            mSoundPoolPlayer.playSound(R.raw.i)
            if (step == 41) {
                advanceToStep51()
            } else if (step == 62) {
                advanceToStep63()
            } else {
                // With no game info left the tutorial is over: highlights, touches, pulse and hand
                // are shut off, and the completion dialog opens 580 ms later.
                if (viewBinding.tutorialView.config.gameInfoList.isEmpty()) {
                    viewBinding.tutorialView.clearTutorialChooseIndex()
                    viewBinding.tutorialView.setCanTouch(false)
                    handAnimator.cancel()
                    viewBinding.imageView.animate().alpha(0f)
                    handler.postDelayed({
                        TutorialCompleteDialog(context)
                            .setListener(object : TutorialCompleteDialog.TutorialListener {
                                // Reloads the tutorial board in tutorial mode and restarts from
                                // step -1, which repeats the first-entry setup of step 0.
                                override fun onRetry() {
                                    viewBinding.tutorialView.setTutorialMode(true)
                                    viewBinding.tutorialView.loadGame("tutorial")
                                    step = -1
                                    startTutorial()
                                }

                                // Finishing goes through dismiss, so pending work is cleared and
                                // the setting is written.
                                override fun onComplete() {
                                    dismiss()
                                }

                            }).show()
                    }, shortDelay)
                }
            }
        }

        override fun onLevelChanged(level: Int) {
            mSoundPoolPlayer.playSound(R.raw.d)
        }

        override fun onFail() {

        }

        override fun onCellTapped() {
            mSoundPoolPlayer.playSound(R.raw.j)
        }

        override fun onInvalidMove() {

        }

        /**
         * Each hint advances exactly one step from the listed steps. Steps 51, 62 and 63 are not
         * listed: 51 advances through the add-numbers button, 62 through a match, and 63 by
         * emptying the board.
         */
        override fun onHintUsed() {
            mSoundPoolPlayer.playSound(R.raw.h)
            if (step == 0) {
                advanceToStepOne()
            } else if (step == 1) {
                advanceToStepTwo()
            } else if (step == 2) {
                advanceToStep21()
            } else if (step == 21) {
                advanceToStep31()
            } else if (step == 31) {
                advanceToStep41()
            } else if (step == 41) {
                advanceToStep51()
            } else if (step == 61) {
                advanceToStep62()
            }
        }

        override fun onNoMoves() {

        }

        override fun onLevelBonus(value: Int, x: Float, y: Float) {

        }

    }
}
