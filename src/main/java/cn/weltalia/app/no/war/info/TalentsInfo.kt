/*
 * Holds what the app shows for one talent: its id, the string resources for its title and
 * description, its icon drawable, its current and maximum level, and its coin cost. Each companion
 * factory builds one of six talents. It sets a fixed id constant and fixed resources, then asks
 * TalentManager for the level pair and for the cost at the current level. The fields are plain
 * values read once at creation, so later changes in TalentManager show only when a factory is
 * called again.
 */
package cn.weltalia.app.no.war.info

import cn.weltalia.app.no.war.R
import app.game.TalentManager

// 存储每个天赋的信息
class TalentsInfo {
    var id: Int = 0  // 天赋编号
    var subTitleId: Int = 0  // 描述文本资源ID
    var titleId: Int = 0  // 标题文本资源ID
    var iconId: Int = 0  // 图标资源ID
    var level: Int = 0  // 当前等级
    var maxLevel: Int = 0  // 最高等级
    /**
     * Cost that TalentManager.getTalentCost returns for the level stored in level. The factories
     * fill it in; it is zero on a default instance.
     */
    var coin: Int = 0
    companion object {
        /**
         * These constants are the keys passed to TalentManager, so every factory must set id
         * before its level and cost lookups.
         */
        const val ID_HP = 0
        const val ID_LUCKY = 1
        const val ID_SKILL_1 = 2
        const val ID_SKILL_2 = 3
        const val ID_COIN_OFFLINE = 4
        const val ID_COIN_ONLINE = 5

        fun createHp(): TalentsInfo {
            val talentHp = TalentsInfo()
            talentHp.id = ID_HP
            talentHp.subTitleId = R.string.g0
            talentHp.titleId = R.string.h0
            talentHp.iconId = R.drawable.N0
            // The result is read as a pair: index 0 is the current level and index 1 the maximum,
            // so it needs at least two entries or the next lines throw.
            val levels = TalentManager.getTalentLevels(talentHp.id)
            talentHp.level = levels[0]
            talentHp.maxLevel = levels[1]
            // The cost lookup must follow the level assignment because it reads the current level;
            // every factory below repeats this order.
            talentHp.coin=TalentManager.getTalentCost(talentHp.level, talentHp.id)
            return talentHp
        }

        fun createLucky(): TalentsInfo {
            val talentLucky = TalentsInfo()
            talentLucky.id = ID_LUCKY
            talentLucky.subTitleId = R.string.k0
            talentLucky.titleId = R.string.l0
            talentLucky.iconId = R.drawable.O0
            val levels = TalentManager.getTalentLevels(talentLucky.id)
            talentLucky.level = levels[0]
            talentLucky.maxLevel = levels[1]
            talentLucky.coin=TalentManager.getTalentCost(talentLucky.level, talentLucky.id)
            return talentLucky
        }

        fun createSkill1(): TalentsInfo {
            val talentSkill1 = TalentsInfo()
            talentSkill1.id = ID_SKILL_1
            talentSkill1.subTitleId = R.string.n0
            talentSkill1.titleId = R.string.o0
            talentSkill1.iconId = R.drawable.P0
            val levels = TalentManager.getTalentLevels(talentSkill1.id)
            talentSkill1.level = levels[0]
            talentSkill1.maxLevel = levels[1]
            talentSkill1.coin=TalentManager.getTalentCost(talentSkill1.level, talentSkill1.id)
            return talentSkill1
        }

        fun createSkill2(): TalentsInfo {
            val talentSkill2 = TalentsInfo()
            talentSkill2.id = ID_SKILL_2
            talentSkill2.subTitleId = R.string.p0
            talentSkill2.titleId = R.string.q0
            talentSkill2.iconId = R.drawable.Q0
            val levels = TalentManager.getTalentLevels(talentSkill2.id)
            talentSkill2.level = levels[0]
            talentSkill2.maxLevel = levels[1]
            talentSkill2.coin=TalentManager.getTalentCost(talentSkill2.level, talentSkill2.id)
            return talentSkill2
        }

        /**
         * The two coin talents are built exactly like the others and differ only in their id
         * constant and resources.
         */
        fun createCoinOffLine(): TalentsInfo {
            val talentCoin0 = TalentsInfo()
            talentCoin0.id = ID_COIN_OFFLINE
            talentCoin0.subTitleId = R.string.c0
            talentCoin0.titleId = R.string.d0
            talentCoin0.iconId = R.drawable.R0
            val levels = TalentManager.getTalentLevels(talentCoin0.id)
            talentCoin0.level = levels[0]
            talentCoin0.maxLevel = levels[1]
            talentCoin0.coin=TalentManager.getTalentCost(talentCoin0.level, talentCoin0.id)
            return talentCoin0
        }


        fun createCoinOnLine(): TalentsInfo {
            val talentCoin1 = TalentsInfo()
            talentCoin1.id = ID_COIN_ONLINE
            talentCoin1.subTitleId = R.string.e0
            talentCoin1.titleId = R.string.f0
            talentCoin1.iconId = R.drawable.S0
            val levels = TalentManager.getTalentLevels(talentCoin1.id)
            talentCoin1.level = levels[0]
            talentCoin1.maxLevel = levels[1]
            talentCoin1.coin=TalentManager.getTalentCost(talentCoin1.level, talentCoin1.id)
            return talentCoin1
        }
    }
}
