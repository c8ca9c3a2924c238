/*
 * Drives a list of item groups from one linear 0-to-1 animation, and staggers each group's start
 * by the delay factor so that neighbouring groups overlap. On each frame, the group whose window
 * contains the fraction gets its items' progress rescaled to 0..1. Groups already past their
 * window have their items clamped to 1. The listener hears about each changed item and then about
 * the whole frame, and animation start and end are forwarded as onAnimShow and onAnimEnd.
 */
package com.selvinor.cas

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import anim.AnimGroup
import anim.AnimItem

class CasGroupAnimator(

    private val groupList: List<AnimGroup>,
    private val delay: Float // item 延迟系数

) : ValueAnimator() {

    interface Listener {
        fun onUpdateAnim(anim: ValueAnimator)
        fun onUpdateItem(item: AnimItem)
        fun onAnimShow() {}
        fun onAnimEnd() {}
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    init {
        setFloatValues(0F, 1F)
        interpolator = LinearInterpolator()
        addUpdateListener {
            val fraction = it.animatedFraction

            // 计算item延迟
            val size = groupList.size
            groupList.forEachIndexed { groupIndex, group ->
                val groupFraction = 1F / (1F + (size - 1) * delay)
                val groupStartF = (groupIndex * groupFraction) * delay
                val groupEndF = groupStartF + groupFraction
                // The start bound is exclusive, so at fraction 0 no group is updated, and groups
                // that have not started yet are left untouched.
                if (fraction > groupStartF && fraction <= groupEndF) {
                    val f = (fraction - groupStartF) / groupFraction
                    group.items.forEach {
                        it.progress = f
                        listener?.onUpdateItem(it)
                    }
                } else if (fraction > groupEndF) {
                    group.items.forEach {
                        // Only items below 1 are set and reported, so a finished group fires
                        // onUpdateItem once instead of on every later frame.
                        if (it.progress < 1F) {
                            it.progress = 1F
                            listener?.onUpdateItem(it)
                        }
                    }
                }
            }
            listener?.onUpdateAnim(it)
        }
        addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                listener?.onAnimShow()
            }

            override fun onAnimationEnd(animation: Animator?) {
                listener?.onAnimEnd()
            }

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

        })
    }
}
