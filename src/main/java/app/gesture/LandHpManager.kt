/*
 * Keeps the current hp in memory, loaded once from LandSettings, and writes every accepted change
 * back to it; the cap is always read live from LandSettings.
 */
package app.gesture

object LandHpManager {
    /** 最大HP */
    val maxHp: Int
        get() = LandSettings.maxHp

    /** 当前剩余生命 */
    var hp: Int = LandSettings.hp
        set(value) {
            // Values above maxHp are ignored silently. For example, with maxHp 3, setting 5 leaves
            // both the field and the stored value unchanged.
            if (value <= maxHp) {
                LandSettings.hp = value
                field = value
            }
        }

    /** 增加生命 */
    fun addHp(delta: Int) {
        hp += delta
    }

    /** 消耗生命，返回是否消耗成功 */
    fun consumeHp(delta: Int): Boolean {
        // Succeeds only when enough hp remains, so a non-negative delta never takes hp below zero.
        return if (hp >= delta) {
            hp -= delta
            true
        } else {
            false
        }
    }
    /** 最大HP加一 */
    fun resetHp() {
        // Raises only the stored maximum by one; the current hp stays as it is.
        LandSettings.increaseMaxHp()
    }
}
