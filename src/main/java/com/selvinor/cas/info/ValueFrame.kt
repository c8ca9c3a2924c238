/*
 * Base value holder for animation frames. Its companion builds IntValueFrame or FloatValueFrame
 * instances preset with a value, and valueClass stores an optional runtime class.
 */
package com.selvinor.cas.info

import anim.FloatValueFrame
import anim.IntValueFrame

/**
 * Frame的值结构
 */
open class ValueFrame {

    companion object {
        fun setIntValue(value: Int): IntValueFrame {
            return IntValueFrame().apply { setValue(value) }
        }

        fun setFloatValue(value: Float): FloatValueFrame {
            return FloatValueFrame().apply { setValue(value) }
        }
    }

    var valueClass: Class<*>? = null
}
