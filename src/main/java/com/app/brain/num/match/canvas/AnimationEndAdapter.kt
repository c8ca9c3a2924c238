/*
 * Wraps a plain callback as an Animator listener that runs it only at animation end and ignores
 * start, cancel and repeat events.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator

internal class AnimationEndAdapter(
    private val action: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) = Unit

    /**
     * Android also calls onAnimationEnd after cancel(), so the action runs for cancelled
     * animations too.
     */
    override fun onAnimationEnd(animation: Animator?) {
        action()
    }

    override fun onAnimationCancel(animation: Animator?) = Unit

    override fun onAnimationRepeat(animation: Animator?) = Unit
}
