/*
 * Holds a start and end value frame and a fluent duration setting that defaults to 280 ms. The
 * ofInt factory wraps two ints as IntValueFrame values.
 */
package com.selvinor.cas

import com.selvinor.cas.info.ValueFrame
import anim.IntValueFrame

class CasAnimator<Value : ValueFrame>(valueStart: Value, valueEnd: Value) {

    companion object {
        fun ofInt(start: Int, end: Int): CasAnimator<IntValueFrame> {
            return CasAnimator(ValueFrame.setIntValue(start), ValueFrame.setIntValue(end))
        }
    }

    private var duration = 280L

    fun setDuration(duration: Long) = apply {
        this.duration = duration
    }

    fun start() {

    }

}
