/*
 * Each constant is a preference stored under its own name through SharedPreferencesHelper, with
 * the constructor value used as the default on read. The typed, aliased and property accessors all
 * end in the same getAny and setAny calls.
 */
package app.game

import com.cyvanix.framework.utils.SharedPreferencesHelper

/**
 * Values the game keeps in the "app" preferences, each with the default read before a first write.
 */
enum class PrefKey(private val def: Any?) {
    SETTING_MUSIC_SWITCH(true),
    SETTING_SOUND_SWITCH(true),
    SETTING_SHOCK_SWITCH(true),
    CAN_SHOW_PRIVACY_DIALOG(true),
    CAN_SHOW_TUTORIALS(true),
    CAN_SHOW_TUTORIALS_2(true),
    CAN_SHOW_TUTORIALS_3(true),
    CAN_SHOW_LEVEL_TYPE_TIP(true),
    CAN_RATE_1(true),
    CAN_RATE_2(true),
    IS_REMOVE_AD(false),
    IS_VIP(false),
    RES_VERSION(0),
    LEVEL_RES_JSON(null),
    LEVEL_CONFIG_JSON(null),
    SKILL_TIP_NUM(3),
    SKILL_BOMB_NUM(1),
    HP_NOW_MASTER(3),
    COIN_NOW_MASTER(0L),
    COIN_MAX_MASTER(0L),
    OFFLINE_LAST_TIME(0L),
    OFFLINE_COIN(0),
    TALENTS_HP(3),
    TALENTS_LUCKY(1),
    TALENTS_SKILL1(0),
    TALENTS_SKILL2(0),
    TALENTS_COIN_OFFLINE(1),
    TALENTS_COIN_ONLINE(1),
    ENERGY_NOW_MASTER(5),
    ENERGY_MAX_MASTER(5);

    /**
     * The cast is unchecked, so reading with the wrong T fails only where the result is used; for
     * example, COIN_NOW_MASTER's default is a Long, not an Int.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> value(): T = SharedPreferencesHelper.getAny(name, def) as T

    fun <T> getValue(): T = value()

    fun setValue(value: Any?) = SharedPreferencesHelper.setAny(name, value)

    fun set(value: Any?) = setValue(value)

    fun setInt(value: Int) = setValue(value)

    /**
     * JvmName keeps these accessors from clashing with getValue() and setValue(Any?) above.
     */
    var value: Any?
        @JvmName("readValue") get() = value<Any?>()
        @JvmName("writeValue") set(value) = setValue(value)
}
