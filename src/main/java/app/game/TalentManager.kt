/*
 * Tracks the levels of six talents, each with a fixed max level and its own cost formula. Levels
 * are cached in talentLevels, and an id with no cached level is read from its TALENTS_* key.
 * Upgrades spend coins through CoinManager, log an ABTest event, store the new level and, for HP,
 * add one HP. Other managers read values derived here: the HP cap, the offline rate and cap, and
 * the online rate.
 */
package app.game

import com.selvinor.ab.test.ABTest
import app.game.PrefKey.*
import kotlin.math.pow

object TalentManager{
    private val talentLevels = mutableMapOf<Int, Int>()

    fun upgradeTalent(id: Int): Boolean {
        val currLevel = getTalentLevel(id)
        val maxLevel = getTalentMaxLevel(id)
        val cost = TalentManager.getTalentCost(currLevel, id)
        // The level check comes first, so coins are spent only when the talent can still rise. The
        // event reports the level from before the upgrade.
        return if(currLevel < maxLevel && CoinManager.spendCoin(cost.toLong())) {
            ABTest.getInstance(null).event("talents_update", mapOf(
                "data" to "${id}_$currLevel",
                "coin" to "${id}_${CoinManager.getPriceText()}"
            ))
            setTalentLevel(id, currLevel + 1)
            if (id == HP_ID) { //生命值升级后，同步升级生命
                HpManager.addHp(1)
            }
            true
        }else {
            false
        }
    }

    /**
     * LUCKY_ID is not among the ids checked here.
     */
    fun canUpgradeAnyTalent(): Boolean {
        return when {
            canUpgradeTalent(HP_ID) -> true
            canUpgradeTalent(SKILL_1_ID) -> true
            canUpgradeTalent(SKILL_2_ID) -> true
            canUpgradeTalent(CO_OFFLINE_ID) -> true
            canUpgradeTalent(CO_ONLINE_ID) -> true
            else -> false
        }
    }

    /**
     * Skills have max level 1, so unlocked means a level of exactly 1.
     */
    fun isSkill2Unlocked(): Boolean {
        return TalentManager.getTalentLevel(SKILL_2_ID) == 1
    }

    fun isSkill1Unlocked(): Boolean {
        return TalentManager.getTalentLevel(SKILL_1_ID) == 1
    }

    fun canUpgradeTalent(id: Int): Boolean {
        val currLevel = getTalentLevel(id)
        val maxLevel = getTalentMaxLevel(id)
        val cost = getTalentCost(currLevel, id)
        return currLevel < maxLevel && cost <= CoinManager.getCoin()
    }

    fun getTalentCost(level: Int, id: Int): Int {
        val basePrice = 500
        val baseCoinPrice = 1000
        return when(id) {
            // toInt applies only to the power, so the growth factor is truncated. At LUCKY level
            // 2, 1.2^2 = 1.44 becomes 1, giving 3*500 + 1000*2*2*1 = 5500.
            LUCKY_ID -> { (level + 1) * basePrice + baseCoinPrice * 2 * level * 1.2.pow(level).toInt() }
            // At level 1 the second term is zero, so the first HP upgrade costs 500.
            HP_ID -> { basePrice * level + (level - 1) * baseCoinPrice * 1.5.pow(level).toInt() }
            SKILL_1_ID -> { baseCoinPrice }
            SKILL_2_ID -> { baseCoinPrice * 5 }
            CO_ONLINE_ID -> { (level + 1) * 3000 + 3000 * level * 1.2.pow(level).toInt() }
            CO_OFFLINE_ID -> { (level + 1) * baseCoinPrice + baseCoinPrice * 3 * level * 1.3.pow(level).toInt() }
            else -> { 0 }
        }
    }

    fun getHpLevel(): Int {
        return getTalentLevel(HP_ID)
    }

    /**
     * A cached level wins over the key. Unknown ids read as 0, and since their max level is also
     * 0, they can never be upgraded.
     */
    fun getTalentLevel(id: Int): Int {
        return if (talentLevels.containsKey(id)) {
            talentLevels[id]!!
        }else {
            when(id) {
                HP_ID -> TALENTS_HP.value()
                LUCKY_ID -> TALENTS_LUCKY.value()
                SKILL_1_ID -> TALENTS_SKILL1.value()
                SKILL_2_ID-> TALENTS_SKILL2.value()
                CO_OFFLINE_ID -> TALENTS_COIN_OFFLINE.value()
                CO_ONLINE_ID -> TALENTS_COIN_ONLINE.value()
                else -> 0
            }
        }
    }

    fun getTalentLevels(id: Int): IntArray {
        return intArrayOf(getTalentLevel(id), getTalentMaxLevel(id))
    }

    fun getTalentMaxLevel(id: Int): Int {
        return when(id) {
            HP_ID -> 10
            SKILL_1_ID -> 1
            SKILL_2_ID -> 1
            CO_OFFLINE_ID -> 10
            CO_ONLINE_ID -> 10
            LUCKY_ID -> 10
            else -> 0
        }
    }

    fun getOfflineRate(): Int {
        return getTalentLevel(CO_OFFLINE_ID) * 10
    }

    /**
     * The cap is 100 times getOfflineRate, so offline level 3 earns 30 per period up to 3000.
     */
    fun getOfflineCoinCap(): Int {
        return getTalentLevel(CO_OFFLINE_ID) * 10 * 100
    }

    fun getOnlineCoinRate() : Int{
        return getTalentLevel(CO_ONLINE_ID) * 10
    }

    fun setTalentLevel(id: Int, level: Int) {
        // The cache is written before the key, so getTalentLevel sees the new level at once. An
        // unknown id is cached but not stored.
        talentLevels[id] = level
        when(id) {
            HP_ID -> TALENTS_HP
            LUCKY_ID -> TALENTS_LUCKY
            SKILL_1_ID -> TALENTS_SKILL1
            SKILL_2_ID -> TALENTS_SKILL2
            CO_OFFLINE_ID -> TALENTS_COIN_OFFLINE
            CO_ONLINE_ID-> TALENTS_COIN_ONLINE
            else -> null
        }?.setValue(level)
    }

    const val HP_ID = 0
    private const val LUCKY_ID = 1
    const val SKILL_1_ID = 2
    const val SKILL_2_ID = 3
    const val CO_OFFLINE_ID = 4
    const val CO_ONLINE_ID = 5
}
