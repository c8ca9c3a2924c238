package anim

import com.selvinor.cas.info.ValueFrame

/** A frame holding an int value. */
class IntValueFrame : ValueFrame() {
    private var value = 0

    fun setValue(value: Int) {
        this.value = value
        valueClass = Int::class.java
    }
}
