/*
 * Animator listener for one ScoreAnimView entry. When the animation starts, it makes the entry
 * fully opaque. When the animation ends, it removes the entry from the view's list.
 */
package com.calrevex.pop

import android.animation.Animator

class ScoreAnimListener(
    private val animInfo: ScoreAnimView.AnimInfo,
    private val view: ScoreAnimView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        animInfo.alpha = 255
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animations.remove(animInfo)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
