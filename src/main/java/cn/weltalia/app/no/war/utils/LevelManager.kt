/*
 * A singleton that tracks level progress. It pairs the level lists (levelResInfo) with the
 * player's position (levelConfigInfo), both loaded from preferences as Gson JSON when the object
 * is first used. Queries combine the current type and index with list sizes to name, title or
 * bound the current level. advanceToNextLevel, replayLevel and resetLevels write the position back
 * to preferences; incrementLevel and setLevelType change it only in memory until one of those
 * runs.
 */
package cn.weltalia.app.no.war.utils

import androidx.annotation.Keep
import androidx.annotation.StringRes

import app.game.PrefKey

import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.LevelConfigInfo
import cn.weltalia.app.no.war.info.LevelResInfo

import com.app.config.ABTestConfig2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.Tools

/**
 * 关卡管理
 */
object LevelManager {
    @Keep
    private var levelResInfo = run {
        // Preferences come first. On the first run the asset level.config is read and copied into
        // preferences, so later runs parse the stored copy instead of the asset.
        var levelJson = PrefKey.LEVEL_RES_JSON.value as String?
        if (levelJson == null) {
            val inputSteam = Tools.getAssetsInputSteam("level.config")
            if (inputSteam != null) {
                levelJson = FileUtil.Reader.readToText(inputSteam)
                PrefKey.LEVEL_RES_JSON.value = levelJson
            }
        }
        if (levelJson != null) {
            val type = object : TypeToken<LevelResInfo>() {}.type
            // A null parse result, or a missing asset, falls back to an empty default
            // LevelResInfo.
            Gson().fromJson<LevelResInfo>(levelJson, type) ?: LevelResInfo()
        } else {
            LevelResInfo()
        }
    }

    @Keep
    private var levelConfigInfo: LevelConfigInfo
    init {
        val levelConfigInfoJson = PrefKey.LEVEL_CONFIG_JSON.value as String?
        levelConfigInfo = if(levelConfigInfoJson == null){
            LevelConfigInfo().apply {
                PrefKey.LEVEL_CONFIG_JSON.value = Gson().toJson(this)
            }
        }else{
            Gson().fromJson<LevelConfigInfo>(levelConfigInfoJson,object : TypeToken<LevelConfigInfo>() {}.type) ?: LevelConfigInfo()
        }
    }
    /**
     * 增加进度
     */
    fun incrementLevel() {
        levelConfigInfo.addLevel()
    }

    /**
     * 获取当前关卡名
     */
    fun getCurrentLevelName(): String {
        return if(isGameFinished()){
            "end"
        }else{
            levelResInfo.getLevel(levelConfigInfo.type, levelConfigInfo.getIndex())
        }
    }
    fun getLevelIndex(): Int{
        return levelConfigInfo.getIndex()
    }
    fun getNextLevelIndex(): Int{
        // Adds the size of the current type's list plus one to the index. For example, index 2
        // with 10 levels of this type gives 13.
        val typeLevelSize: Int = levelResInfo.getLevelSize(getLevelType())
        return getLevelIndex() + typeLevelSize + 1
    }
    fun getLevelType(): Int{
        return levelConfigInfo.type
    }
    @StringRes
    fun getLevelTitleRes(): Int{
        // Any type outside the four known ones shares the base title.
        return when (levelConfigInfo.type) {
            LevelConfigInfo.LEVEL_BASE -> R.string.K
            LevelConfigInfo.LEVEL_1 -> R.string.L
            LevelConfigInfo.LEVEL_2 -> R.string.M
            LevelConfigInfo.LEVEL_3 -> R.string.N
            else -> R.string.K
        }
    }
    /**
     * 基础关卡是否还有下一关
     */
    fun hasMoreBaseLevels(): Boolean {
        // False on the last base entry. With 20 base levels, index 18 gives true and index 19
        // gives false.
        return levelConfigInfo.type == LevelConfigInfo.LEVEL_BASE && levelConfigInfo.getIndex() < levelResInfo.base.size - 1
    }

    /**
     * 是否通关
     */
    fun isGameFinished(): Boolean {
        // Finished means type LEVEL_3 with level3 equal to the list size, one past the last entry.
        return levelConfigInfo.type == LevelConfigInfo.LEVEL_3 && levelConfigInfo.level3 == levelResInfo.level3.size
    }
    /**
     * 是否是新手难度
     */
    fun isTutorialLevel(): Boolean{
        // Base levels below the remote tutorialsLevel count, 10 by default, are tutorial levels.
        return levelConfigInfo.type == LevelConfigInfo.LEVEL_BASE && getLevelIndex() < ABTestConfig2.getInt("tutorialsLevel",10)
    }

    /**
     * 关卡前进
     */
    fun advanceToNextLevel(): String {
        val level = levelConfigInfo.getIndex()
        val lastType = levelConfigInfo.lastType
        // The size comes from the list of the last recorded type, not the current one; any unknown
        // type gives 0.
        val typeSize = when (lastType) {
            LevelConfigInfo.LEVEL_BASE -> levelResInfo.base.size
            LevelConfigInfo.LEVEL_1 -> levelResInfo.level1.size
            LevelConfigInfo.LEVEL_2 -> levelResInfo.level2.size
            LevelConfigInfo.LEVEL_3 -> levelResInfo.level3.size
            else -> 0
        }
        // The type advances only when it matches the last recorded type, the index is past
        // the last entry of that type's list, and the type is below LEVEL_3.
        val isAddType = levelConfigInfo.lastType == levelConfigInfo.type &&
                level >= typeSize && levelConfigInfo.type < LevelConfigInfo.LEVEL_3
        if(isAddType){
            levelConfigInfo.type = levelConfigInfo.type + 1
        }
        // Pulls a level3 index that sits one past the end back to the last entry. With 5 entries,
        // 5 becomes 4, so the name returned is a real level rather than "end".
        if (levelConfigInfo.type == LevelConfigInfo.LEVEL_3 && levelConfigInfo.level3 == levelResInfo.level3.size) levelConfigInfo.level3 =
            levelConfigInfo.level3 - 1
        
        // The type is recorded before saving, so the next call's type check compares against this
        // state.
        levelConfigInfo.lastType = levelConfigInfo.type
        PrefKey.LEVEL_CONFIG_JSON.value = Gson().toJson(levelConfigInfo)
        return  getCurrentLevelName()
    }

    /**
     * 退回到指定关卡索引
     */
    fun replayLevel(levelIndex: Int) {
        levelConfigInfo.replay(levelIndex)
        PrefKey.LEVEL_CONFIG_JSON.value = Gson().toJson(levelConfigInfo)
    }

    fun resetLevels() {
        levelConfigInfo.reset()
        PrefKey.LEVEL_CONFIG_JSON.value = Gson().toJson(levelConfigInfo)
    }

    fun setLevelType(levelType: Int) {
        // Turns off the level-type tip and changes the type in memory only; persistence waits for
        // a later advance, replay or reset.
        PrefKey.CAN_SHOW_LEVEL_TYPE_TIP.value = false
        levelConfigInfo.type = levelType
    }

}
