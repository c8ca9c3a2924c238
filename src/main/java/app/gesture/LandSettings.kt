/*
 * Stores game settings and counters in a PrefsStore named app_config. Each property reads or
 * writes its own key on every access, so nothing is cached here. Most properties are plain get/put
 * pairs, with a default used while a key is missing. A few helpers read, change and write a value,
 * such as increaseMaxHp, increaseLevels and consumeNextToolsNum. LandHpManager reads hp and maxHp
 * and calls increaseMaxHp, and accountInfo is kept as a Gson JSON string.
 */
package app.gesture

import app.core.CoreSdk
import app.util.PrefsStore
import com.app.core.tools.GsonCache
import com.dravorio.island.together.info.account.LandAccountInfo
import kotlin.math.max

object LandSettings {
    /**
     * Created once, when the object is first accessed, from CoreSdk.context at that moment. Every
     * property below shares this store.
     */
    val prefs: PrefsStore =
        PrefsStore.getInstance(CoreSdk.context, "app_config")

    /**
     * The key names are public so other code can reach the same entries. Changing a string orphans
     * any value already saved under the old key.
     */
    const val KEY_MUSIC_SWITCH = "land_music_switch"
    const val KEY_SOUND_SWITCH = "land_sound_switch"
    const val KEY_SHOCK_SWITCH = "land_shock_switch"
    const val KEY_LEVELS = "levels"
    const val KEY_THEME_DARK = "land_theme_dark"
    const val KEY_FIRST_START = "is_first_start"
    const val KEY_HP = "land_hp"
    const val KEY_MAX_HP = "land_max_hp"
    const val KEY_HP_IS_TUTORIALS = "land_hp_is_tutorials"
    const val KEY_CANSHOW_DOWNLOAD_DIALOG = "land_canshow_download_dialog"
    const val KEY_ACCOUNT_INFO = "land_account_info"
    const val KEY_NEXT_TOOLS_NUM = "next_tools_num"
    const val KEY_CAN_LIFE_SWITCH = "land_can_life_switch"
    const val KEY_LIFE_SWITCH = "land_life_switch"
    const val KEY_LAST_LEVELS = "land_last_levels"
    const val KEY_LAYER_MAX_SIZE = "land_layer_max_size"
    const val KEY_AUTO_RENAME_ONCE = "land_auto_rename_once"
    const val KEY_COMPLETE_DATA_MOVE = "is_complete_data_move_v2"
    const val KEY_NOADS_TIME = "land_noads_time"
    const val KEY_NOADS_TIP_FIRST = "land_noads_tip_first"
    const val KEY_READ_DOT_SETTING = "land_read_dot_setting_2"
    const val KEY_TIP_NUM = "tip_num"

    /**
     * These defaults apply only while the key has never been written.
     */
    private const val SOUND_DEFAULT = true
    private const val SHOCK_DEFAULT = true

    /**
     * Starts at 1 when nothing has been stored.
     */
    var tipNum: Int
        get() = prefs.getInt(KEY_TIP_NUM, 1)
        set(value) {
            prefs.putInt(KEY_TIP_NUM, value)
        }
    var isSoundOn: Boolean
        get() = prefs.getBoolean(KEY_SOUND_SWITCH, SOUND_DEFAULT)
        set(value) = prefs.putBoolean(KEY_SOUND_SWITCH, value)

    var isShockOn: Boolean
        get() = prefs.getBoolean(KEY_SHOCK_SWITCH, SHOCK_DEFAULT)
        set(value) = prefs.putBoolean(KEY_SHOCK_SWITCH, value)

    var isMusicOn: Boolean
        get() = prefs.getBoolean(KEY_MUSIC_SWITCH, true)
        set(value) = prefs.putBoolean(KEY_MUSIC_SWITCH, value)

    // 关卡数
    var levels: Int
        get() = prefs.getInt(KEY_LEVELS, 0)
        set(value) = prefs.putInt(KEY_LEVELS, value)

    // 是否是第一次进入游戏
    var isFirstStart: Boolean
        get() = prefs.getBoolean(KEY_FIRST_START, true)
        set(value) = prefs.putBoolean(KEY_FIRST_START, value)

    // 主题设置
    var isThemeDark: Boolean
        get() = prefs.getBoolean(KEY_THEME_DARK, false)
        set(value) = prefs.putBoolean(KEY_THEME_DARK, value)

    // 游戏生命
    var hp: Int
        get() = prefs.getInt(KEY_HP, com.app.config.ABTestConfig2.getInt("land_hp_max", 2))
        set(value) {
            // Writes the value as given, with no bound against maxHp; LandHpManager does that
            // check. Until either key is written, hp and maxHp both fall back to the same config
            // lookup, so hp starts out equal to the cap.
            prefs.putInt(KEY_HP, value) // 持久化存入内部存储
        }

    // HP最大值
    var maxHp: Int
        get() = prefs.getInt(KEY_MAX_HP, com.app.config.ABTestConfig2.getInt("land_hp_max", 2))
        set(value) = prefs.putInt(KEY_MAX_HP, value)

    // 是否需要显示生命值新手教程
    var isHpTutorials: Boolean
        get() = prefs.getBoolean(KEY_HP_IS_TUTORIALS, true)
        set(value) = prefs.putBoolean(KEY_HP_IS_TUTORIALS, value)

    // 第一次自动随意取名字
    var isAutoRenameOnce: Boolean
        get() = prefs.getBoolean(KEY_AUTO_RENAME_ONCE, true)
        set(value) = prefs.putBoolean(KEY_AUTO_RENAME_ONCE, value)

    // 下载弹窗开关
    var canShowDownloadDialog: Boolean
        get() = prefs.getBoolean(KEY_CANSHOW_DOWNLOAD_DIALOG, true)
        set(value) = prefs.putBoolean(KEY_CANSHOW_DOWNLOAD_DIALOG, value)

    // 是否已完成数据迁移
    var isCompleteDataMove: Boolean
        get() = prefs.getBoolean(KEY_COMPLETE_DATA_MOVE, true)
        set(value) = prefs.putBoolean(KEY_COMPLETE_DATA_MOVE, value)

    // 登录相关记录
    var accountInfo: LandAccountInfo?
        get() {
            // A missing or empty entry gives null without a parse attempt. Malformed JSON is not
            // caught here, so Gson's exception reaches the caller.
            val jsonString = prefs.getString(KEY_ACCOUNT_INFO, null)
            return if (!jsonString.isNullOrEmpty()) {
                GsonCache.gson.fromJson(jsonString, LandAccountInfo::class.java)
            } else {
                null
            }
        }
        set(info) {
            // The whole object is serialized to JSON on each assignment.
            prefs.putString(KEY_ACCOUNT_INFO, GsonCache.gson.toJson(info))
        }

    /**
     * Defaults to 2, the same value that resetNextToolsNum writes back.
     */
    var nextToolsNum: Int
        get() = prefs.getInt(KEY_NEXT_TOOLS_NUM, 2)
        set(value) = prefs.putInt(KEY_NEXT_TOOLS_NUM, value)

    fun resetNextToolsNum() {
        prefs.putInt(KEY_NEXT_TOOLS_NUM, 2)
    }

    // 计数已用完时返回 -1，否则减一、保存并返回新值
    fun consumeNextToolsNum(): Int {
        val current = nextToolsNum
        // Traced from the default of 2, calls return 1, then 0, then -1. At zero or below nothing
        // is written, so the stored value stays at 0.
        return if (current <= 0) {
            -1
        } else {
            val newValue = current - 1
            nextToolsNum = newValue
            newValue
        }
    }

    // 最大生命值加一并返回新值
    fun increaseMaxHp(): Int {
        // Reads maxHp, falling back to the config default if it is unset, then stores one more.
        // For example, an unset value with default 2 becomes 3.
        val newValue = maxHp + 1
        maxHp = newValue
        return newValue
    }

    // 读取后即重置为 false
    val canLifeSwitch: Boolean
        get() {
            // The first read returns the stored flag (true if never set) and then stores false, so
            // every later read returns false. Reading this property therefore has a side effect.
            val canLifeSwitch = prefs.getBoolean(KEY_CAN_LIFE_SWITCH, true)
            // 只返回一次
            prefs.putBoolean(KEY_CAN_LIFE_SWITCH, false)
            return canLifeSwitch
        }

    // 生命值开关，读取时总是返回 false
    var lifeSwitch: Boolean
        get() {
            return false
        }
        set(value) = prefs.putBoolean(KEY_LIFE_SWITCH, value)

    var lastLevels: Int
        get() = prefs.getInt(KEY_LAST_LEVELS, 0)
        set(value) = prefs.putInt(KEY_LAST_LEVELS, value)

    // 最大的层级
    var layerMaxSize: Int
        get() = prefs.getInt(KEY_LAYER_MAX_SIZE, 0)
        set(value) = prefs.putInt(KEY_LAYER_MAX_SIZE, value)

    // 最大层级加一
    fun increaseLayerMaxSize() {
        // Reads the stored value through the property, then writes it back plus one; starting from
        // nothing it becomes 1.
        layerMaxSize += 1
    }

    // 关卡数加一
    fun increaseLevels() {
        levels += 1
    }

    var isReadDotSetting: Boolean
        get() = prefs.getBoolean(KEY_READ_DOT_SETTING, true)
        set(value) = prefs.putBoolean(KEY_READ_DOT_SETTING, value)

    // 去广告时长
    var noAdsTime: Int
        get() = prefs.getInt(KEY_NOADS_TIME, 0)
        set(value) = prefs.putInt(KEY_NOADS_TIME, max(0, value))

    // 是否首次显示去广告提示
    var isNoAdsTipFirst: Boolean
        get() = prefs.getBoolean(KEY_NOADS_TIP_FIRST, true)
        set(value) = prefs.putBoolean(KEY_NOADS_TIP_FIRST, value)
}
