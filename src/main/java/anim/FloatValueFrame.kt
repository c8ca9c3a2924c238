package anim

import com.selvinor.cas.info.ValueFrame

/** A frame holding a float value. */
class FloatValueFrame : ValueFrame() {
    private var value = 0f

    fun setValue(value: Float) {
        this.value = value
        valueClass = Float::class.java
    }
}
