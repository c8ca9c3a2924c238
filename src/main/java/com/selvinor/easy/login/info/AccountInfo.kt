/*
 * Holds one login result as string fields keyed by name, and accountType chooses which key each
 * getter reads. Callers fill it with chained put calls and read it through get or the typed
 * getters. The companion's integer constants are the accountType values that the getters
 * recognise.
 */
package com.selvinor.easy.login.info

/**
 * @property accountType 登录类型
 */
class AccountInfo(val accountType:Int) {

    companion object{
        /**
         * Returns the type constants as a list in the order they are written here; it is visible
         * only inside this module.
         */
        internal fun allType():List<Int>{
            return arrayOf(
                TYPE_QQ,
                TYPE_WECHAT,
                TYPE_GOOGLE,
                TYPE_FACEBOOK,
                TYPE_FAST,
                TYPE_OPPO,
                TYPE_VIVO,
                TYPE_TAPTAP,
                TYPE_WECHAT,
            ).toList()
        }
        const val TYPE_QQ = 0
        const val TYPE_WECHAT = 1
        const val TYPE_GOOGLE = 2
        const val TYPE_FACEBOOK = 3
        const val TYPE_FAST = 99
        const val TYPE_OPPO = 4
        const val TYPE_VIVO = 5
        const val TYPE_TAPTAP = 6
    }

    /**
     * Raw provider fields; every getter below reads through get, so a missing key yields null.
     */
    private val dataMap:MutableMap<String,String> = mutableMapOf()

    /**
     * Ignores null values, so put("nickname","A").put("nickname",null) keeps "A"; it returns this
     * so calls can be chained.
     */
    fun put(key:String,s: String?):AccountInfo{
        if (s != null) {
            dataMap[key] = s
        }
        return this
    }

    operator fun get(key: String): String? {
        return dataMap[key]
    }

    /**
     * 根据accountType获取不同的值
     */
    fun getName():String?{
        // Picks the key by accountType: a TYPE_GOOGLE info returns its "displayName" entry, and a
        // type with no branch, such as 7, returns null.
        return when(accountType){
            TYPE_TAPTAP -> this["nickname"]
            TYPE_FAST -> this[""]
            TYPE_QQ -> this["nickname"]
            TYPE_WECHAT -> this[""]
            TYPE_GOOGLE -> this["displayName"]
            TYPE_FACEBOOK -> this["name"]
            TYPE_OPPO -> this["userName"]
            TYPE_VIVO -> this["userName"]
            else -> null
        }
    }
    fun getToken():String?{
        return when(accountType){
            TYPE_TAPTAP -> this["unionid"]
            TYPE_QQ -> this["accessToken"]
            TYPE_FAST -> this[""]
            TYPE_WECHAT -> this[""]
            TYPE_GOOGLE -> this["idToken"]
            TYPE_FACEBOOK -> this["token"]
            TYPE_OPPO -> this["token"]
            TYPE_VIVO -> this["token"]
            else -> null
        }
    }
    /**
     * TYPE_OPPO and TYPE_VIVO have no branch here, so both fall to else and return null.
     */
    fun getHeadUrl():String?{
        return when(accountType){
            TYPE_QQ -> this["figureurl_qq_2"]
            TYPE_FAST -> this[""]
            TYPE_WECHAT -> this[""]
            TYPE_GOOGLE -> this["photoUrl"]
            TYPE_FACEBOOK -> this["headUrl"]
            TYPE_TAPTAP -> this["avatar"]
            else -> null
        }
    }
    fun getId():String?{
        return when(accountType){
            TYPE_QQ -> this["openId"]
            TYPE_WECHAT -> this["openId"]
            TYPE_GOOGLE -> this["id"]
            TYPE_FACEBOOK -> this["userId"]
            TYPE_FAST -> this[""]
            TYPE_OPPO -> this["ssoid"]
            TYPE_VIVO -> this["openId"]
            TYPE_TAPTAP -> this["openid"]
            else -> null
        }
    }
}
