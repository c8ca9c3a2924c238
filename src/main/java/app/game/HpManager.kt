/*
 * Holds current HP in memory, loaded from HP_NOW_MASTER and capped by the HP talent level, and
 * routes every change through setHp.
 */
package app.game

import app.game.PrefKey.*

object HpManager {
    private var hp = HP_NOW_MASTER.getValue<Int>()

    fun getMaxHp() = TalentManager.getTalentLevel(TalentManager.HP_ID)

    fun addHp(value: Int) {
        setHp(getHp() + value)
    }

    fun getHp(): Int {
        return hp
    }

    fun consumeHp(value: Int): Boolean {
        val all = getHp()
        return if (all >= value) {
            setHp(all - value)
            true
        } else {
            false
        }
    }

    // Values above the cap are dropped without a change, so addHp at full HP does nothing.
    fun setHp(value: Int) {
        if(value <= getMaxHp()) {
            hp = value
            HP_NOW_MASTER.setValue(value)
        }
    }

    fun setTalentsHp(value: Int) {
        TALENTS_HP.setValue(value)
    }
}
