/*
 * Kotlin extension helpers that attach a lambda to an animator's update or end event and return
 * the receiver, so the call can be chained into animator setup.
 */
package app.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator

fun ValueAnimator.addUpdateCallback(callback: ((animator: ValueAnimator)->Unit)):ValueAnimator {
    // Each call adds one more listener, and earlier listeners stay attached.
    this.addUpdateListener {
        invokeUpdate(callback, it)
    }
    return this
}

private fun invokeUpdate(
    function: (animator: ValueAnimator) -> Unit,
    animation: ValueAnimator
) {
    function(animation)
}

/**动画完成监听*/
fun Animator.addEndListener(callback: () -> Unit): Animator {
    // Added alongside any existing listeners; on cancel, Android also calls onAnimationEnd, so the
    // callback runs then too.
    this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            callback()
        }

        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    })
    return this
}

/**动画完成监听*/
fun ViewPropertyAnimator.addEndListener(callback: () -> Unit): ViewPropertyAnimator {
    // setListener replaces whatever listener the view's animator already had, and that listener
    // stays in place for later animations started through the same animator.
    this.setListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            callback()
        }

        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    })
    return this
}
