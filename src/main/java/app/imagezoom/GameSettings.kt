/*
 * Keeps the game's persistent flags, counters and best scores in the PrefsStore named app. Each
 * value sits under its own string key, and a default is returned when the key is unset. Best
 * scores are also kept in three calendar slots keyed by CalendarInfo labels. The slots are
 * chained, so an empty slot is seeded from the next one. Counters are read and then written back
 * plus one.
 */
package app.imagezoom

import app.core.CoreSdk
import app.util.PrefsStore
import com.app.brain.num.match.utils.CalendarInfo

object GameSettings {
    /**
     * Created on first use, so CoreSdk.context must be ready before any member here is touched.
     */
    val preferences: PrefsStore by lazy { PrefsStore.getInstance(CoreSdk.context, "app") }

    fun isNoAds(): Boolean = preferences.getBoolean("is_noads", false)

    fun setNoAds(b: Boolean) {
        preferences.putBoolean("is_noads", b)
    }

    fun getRankingName(): String? = preferences.getString("ranking_name", null)

    fun setRankingName(name: String) {
        preferences.putString("ranking_name", name)
    }

    fun isRegisterRanking(): Boolean = preferences.getBoolean("is_register_ranking", false)

    fun setRegisterRanking(b: Boolean) {
        preferences.putBoolean("is_register_ranking", b)
    }

    fun isMusicOn(): Boolean = preferences.getBoolean("setting_music_switch", false)

    fun setMusicSwitch(b: Boolean) {
        preferences.putBoolean("setting_music_switch", b)
    }

    fun isSoundOn(): Boolean = preferences.getBoolean("setting_sound_switch", true)

    fun setSoundSwitch(b: Boolean) {
        preferences.putBoolean("setting_sound_switch", b)
    }

    fun getUserHighestScore(): Int = preferences.getInt("user_highest_score", 0)

    fun setUserHighestScore(score: Int) {
        preferences.putInt("user_highest_score", score)
    }

    fun setHighestScoreSlotF(score: Int) {
        preferences.putInt(
            "user_highest_score_" + CalendarInfo.getInfo().getYearMonthLabel(),
            score
        )
    }

    /**
     * Reads the slot keyed by the year-month label. A stored 0 counts as empty, and in that case
     * the value comes from getOrInitHighestScoreG and is saved here. Traced with every slot empty
     * and scoreNow 120: F reads 0, G reads 0, C reads 0 and stores 120, then G stores 120, and F
     * stores 120 and returns 120. If the C slot already held 300, G and F would both be seeded
     * with 300 instead.
     */
    fun getOrInitHighestScoreF(scoreNow: Int): Int {
        val scoreForFType = preferences.getInt(
            "user_highest_score_" + CalendarInfo.getInfo().getYearMonthLabel(),
            0
        )
        if (scoreForFType == 0) {
            with(getOrInitHighestScoreG(scoreNow)) {
                setHighestScoreSlotF(this)
                return this
            }
        }
        return scoreForFType
    }

    fun setHighestScoreSlotC(score: Int) {
        preferences.putInt(
            "user_highest_score_" + CalendarInfo.getInfo().getFormattedDate(),
            score
        )
    }

    /**
     * End of the chain: an empty slot simply takes scoreNow.
     */
    fun getOrInitHighestScoreC(scoreNow: Int): Int {
        val scoreForFType = preferences.getInt(
            "user_highest_score_" + CalendarInfo.getInfo().getFormattedDate(),
            0
        )
        if (scoreForFType == 0) {
            setHighestScoreSlotC(scoreNow)
            return scoreNow
        }
        return scoreForFType
    }

    fun setHighestScoreSlotG(score: Int) {
        preferences.putInt(
            "user_highest_score_" + CalendarInfo.getInfo().getDateKey(),
            score
        )
    }

    /**
     * Middle link of the chain, keyed by getDateKey, falling back to the C slot.
     */
    fun getOrInitHighestScoreG(scoreNow: Int): Int {
        val scoreForFType = preferences.getInt(
            "user_highest_score_" + CalendarInfo.getInfo().getDateKey(),
            0
        )
        if (scoreForFType == 0) {
            with(getOrInitHighestScoreC(scoreNow)) {
                setHighestScoreSlotG(this)
                return this
            }
        }
        return scoreForFType
    }

    fun incrementCalendarPlayNum() {
        val num = calendarPlayNum + 1
        preferences.putInt("game_calendar_play_num", num)
    }

    /**
     * Computed getter that re-reads the store on every access, so it reflects the latest
     * increment.
     */
    val calendarPlayNum: Int get() = preferences.getInt("game_calendar_play_num", 0)

    fun incrementMainPlayNum() {
        val num = mainPlayNum + 1
        preferences.putInt("game_main_play_num", num)
    }

    val mainPlayNum: Int get() = preferences.getInt("game_main_play_num", 0)

    fun isFirstNoNumberMatch(): Boolean = preferences.getBoolean("is_first_no_number_match", true)

    fun setFirstNoNumberMatch(b: Boolean) {
        preferences.putBoolean("is_first_no_number_match", b)
    }

    /**
     * Starts at 3 when the key was never written.
     */
    fun getToolsTipNum(): Int = preferences.getInt("game_tools_tip_num", 3)

    fun setGameToolsTipNum(num: Int) {
        preferences.putInt("game_tools_tip_num", num)
    }

    /**
     * Returns true only on the very first call, because it writes false right after reading.
     */
    fun consumeFirstStartIxraTra(): Boolean = preferences.run {
        getBoolean("is_first_start_no_war", true).also { putBoolean("is_first_start_no_war", false) }
    }

    fun isNight(): Boolean = preferences.getBoolean("is_night", false)

    /**
     * Flips the stored flag and returns the new value: with is_night false, it writes true and
     * returns true.
     */
    fun toggleNight(): Boolean = preferences.run {
        getBoolean("is_night", false).also { putBoolean("is_night", !it) }.not()
    }

    fun canShowTutorial(): Boolean = preferences.getBoolean("can_show_tutorial", true)

    fun setCanShowTutorial(b: Boolean) {
        preferences.putBoolean("can_show_tutorial", b)
    }

    fun canShowCalendarTip(): Boolean = preferences.getBoolean("can_show_calendar_tip", true)

    fun setCanShowCalendarTip(b: Boolean) {
        preferences.putBoolean("can_show_calendar_tip", b)
    }

    /**
     * Also requires incrementMainPlayNum to have run at least once.
     */
    fun canShowNumPopHand(): Boolean =
        preferences.getBoolean("can_show_num_pop_hand", true) && mainPlayNum > 0

    fun disableNumPopHand() {
        preferences.putBoolean("can_show_num_pop_hand", false)
    }

    /**
     * Only ever turns the rate prompt off; nothing in this object sets it back to true.
     */
    fun disableRateTip() {
        preferences.putBoolean("can_show_rate", false)
    }

    fun canShowRate(): Boolean = preferences.getBoolean("can_show_rate", true)
}
