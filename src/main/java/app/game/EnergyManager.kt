/*
 * Reads and writes energy directly through ENERGY_NOW_MASTER and ENERGY_MAX_MASTER, with no cached
 * copy; VIP players neither gain nor spend energy.
 */
package app.game

import app.game.PrefKey.*

object EnergyManager{

    fun isEnergyFull(): Boolean {
        return ENERGY_NOW_MASTER.getValue<Int>() >= ENERGY_MAX_MASTER.getValue<Int>()
    }

    fun addOneEnergy(): Boolean {
        return addEnergy(1)
    }

    // Returns false with nothing stored for VIP players or when energy is already at or above the
    // max.
    fun addEnergy(num: Int): Boolean {
        if(IS_VIP.value()) return false

        val strength = ENERGY_NOW_MASTER.getValue<Int>()
        return if(strength < ENERGY_MAX_MASTER.value<Int>()) {
            ENERGY_NOW_MASTER.setValue(strength + num)
            true
        }else {
            false
        }
    }

    // VIP players always succeed without spending, while others lose one unit only when above
    // zero.
    fun consumeEnergy(): Boolean {
        if(IS_VIP.value()) return true

        val strength = ENERGY_NOW_MASTER.getValue<Int>()
        if (strength > 0) {
            ENERGY_NOW_MASTER.setValue(strength - 1)
            return true
        }
        return false
    }
}
