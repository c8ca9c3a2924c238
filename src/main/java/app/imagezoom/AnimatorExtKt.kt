/*
 * Adds chainable helpers that run a lambda once when an animation ends and then detach their
 * listener, for both ValueAnimator and ViewPropertyAnimator.
 */
package app.imagezoom

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator
import app.anim.SimpleAnimatorListener

/**
 * crossinline is needed because function is called from inside the anonymous listener object, not
 * directly in the inlined body.
 */
inline fun ValueAnimator.addEndListener(
    crossinline function: () -> Unit
): ValueAnimator {
    addListener(
        object : SimpleAnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Clears every listener on this animator, not only this one, so later runs of the
                // same animator don't call function again. ValueAnimator calls onAnimationEnd
                // after a cancel, so function runs after a cancel as well.
                removeAllListeners()
                function()
            }
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        }
    )
    return this
}

inline fun ViewPropertyAnimator.setEndListener(
    crossinline function: () -> Unit
): ViewPropertyAnimator {
    setListener(
        object : SimpleAnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // A view reuses one ViewPropertyAnimator, so without clearing it this listener
                // would fire again at the end of the view's next animation.
                setListener(null)
                function()
            }
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        }
    )
    return this
}
