/*
 * Adds chainable listener helpers to Android animators: each helper registers a listener that runs
 * the given block and then returns the same animator, so the calls can be chained before start().
 */
package app.page

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator

fun ValueAnimator.doOnUpdate(function: ValueAnimator.() -> Unit): ValueAnimator {
    this.also {
        addUpdateListener{
            // The block runs with the animator as its receiver on every update, so animatedValue
            // inside it reads the current frame's value.
            it.function()
        }
    }

    return this
}

fun Animator.doOnEnd(function: () -> Unit): Animator {
    this.also {
        addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Only the end event is forwarded. Android also calls onAnimationEnd after a
                // cancel, so the block runs on cancel too.
                function()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    return this
}

fun ViewPropertyAnimator.doOnEndView(function: () -> Unit): ViewPropertyAnimator {
    this.also {
        // setListener replaces any listener set earlier on this ViewPropertyAnimator, so a later
        // doOnEndView call discards the block from an earlier one.
        setListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                function()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    return this
}
