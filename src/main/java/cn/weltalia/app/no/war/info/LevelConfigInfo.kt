/*
 * Keeps one level counter per track (base and three others), and type chooses which counter
 * addLevel and getIndex use. replay instead takes its track as an argument. Unknown types leave
 * the counters unchanged and return 0.
 */
package cn.weltalia.app.no.war.info

/**
 * 等级配置类
 */
class LevelConfigInfo {
    /**
     * 每关递增的信息
     */
    var level1 = LEVEL_BASE
    var level2 = LEVEL_BASE
    var level3 = LEVEL_BASE

    /**
     * 基础等级
     */
    var levelBase = 0

    var type = LEVEL_BASE
    var lastType = type
    /**
     * Increments the current track and returns the new value, for example type LEVEL_2 with level2
     * at 4 returns 5.
     */
    fun addLevel():Int{
        when(type){
            LEVEL_BASE->{
                levelBase++;return levelBase
            }
            LEVEL_1->{level1++;return level1}
            LEVEL_2->{level2++;return level2}
            LEVEL_3->{level3++;return level3}
        }
        return 0
    }
    fun getIndex():Int{
        return when(type){
            LEVEL_BASE->levelBase
            LEVEL_1->level1
            LEVEL_2->level2
            LEVEL_3->level3
            else -> 0
        }
    }
    /**
     * Decrements the given track's counter and returns it.
     */
    fun replay(type:Int):Int{
        return when(type){
            LEVEL_BASE->{levelBase--;levelBase}
            LEVEL_1->{level1--;level1}
            LEVEL_2->{level2--;level2}
            LEVEL_3->{level3--;level3}
            else -> 0
        }
    }
    fun reset(){
        type = LEVEL_BASE
        levelBase = 0
        level1 = 0
        level2 = 0
        level3 = 0
        lastType = LEVEL_BASE
    }
    companion object{
        const val LEVEL_BASE =0
        const val LEVEL_1 =1
        const val LEVEL_2 =2
        const val LEVEL_3 =3
    }
}
