/*
 * Talks to a ranking HTTP backend. Public entry points push each request onto SdkThreadDispatcher,
 * and private workers build it from CoreSdk's app id, app token and the base64-encoded
 * appInfo.uuid; each worker returns early when any of these is empty. Rank and list queries are
 * GET requests whose JSON data array is parsed and handed to a callback, with null or an empty
 * list on failure. Register and submit are POSTs signed by AES-encrypting the joined fields with
 * the app token as key and sending the MD5 of that ciphertext as salt. initRanking sets the uuid
 * and the stored name; while the uuid is empty, every request bails out early.
 */
package app.service

import android.util.Base64
import app.core.CoreSdk
import app.crypto.AesStringCipher
import app.market.HttpClient
import app.market.RandomKeyUtils
import app.util.Logger
import app.util.Md5Hasher
import app.util.PrefsStore
import app.util.SdkThreadDispatcher
import com.app.common.AppRankingDialog
import com.app.common.R
import com.app.common.api.AppService
import com.app.common.api.info.RankNowInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * 排行榜服务
 *
 * 该服务扩展了 {@link AppService} 基类，用于提供与排行榜相关的所有接口，包括获取当前排名、
 * 获取排名列表、注册排行榜以及提交得分等功能。此类封装了与后端服务器交互的核心逻辑。
 *
 * @see AppService
 */
internal object RankingService : AppService() {

    /**
     * 执行获取当前用户排名的实际请求
     *
     * 该方法构造一个包含应用信息、排行榜代码、分数等参数的 URL，用于查询用户在当前排行榜中的排名。
     *
     * @param rankingCode 排行榜的唯一标识符
     * @param score       用户的当前得分
     * @param mode        排行榜的查询模式
     * @param desc        排行榜是否按降序排列
     * @param function    返回排名结果 {@link RankNowInfo} 的回调函数。如果获取失败，则返回 null。
     */
    private fun queryRankNow(
        rankingCode: String,
        score: Int,
        mode: String,
        desc: Boolean,
        function: (RankNowInfo?) -> Unit
    ) {
        // All three values must be non-empty, even though only appCode goes into this URL. An
        // empty uuid encodes to an empty string and fails this check.
        val appCode = CoreSdk.appId
        val userCode = encodeUserCode(CoreSdk.appInfo.uuid)
        val appToken = CoreSdk.appToken
        if (appCode.isNullOrEmpty() || userCode.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            function.invoke(null)
            return
        }

        // mode and rankingCode are inserted without URL encoding, so they must already be
        // URL-safe. score and the booleans print as plain text such as 120 and true.
        val url = "${RANKING_URL}/getRank?appCode=${appCode}&rankingCode=${rankingCode}" +
                "&score=${score}&mode=${mode}&inChina=${CoreSdk.isInChina}&desc=${desc}"
        if (CoreSdk.isDebug) {
            Logger.logLibInfo("AppService/getRankNow", url)
        }
        // Runs on the dispatcher thread, since fetchRankNow is the only caller.
        val response: String? = HttpClient.fetchUrl(url)
        if (!response.isNullOrEmpty()) {
            if (CoreSdk.isDebug) {
                Logger.logLibInfo("AppService/getRankNow", "$url\n$response")
            }
            try {
                // getJSONArray throws when data is missing or not an array, and the catch below
                // turns that into the null callback. Only the first element is read, and a missing
                // rank or count falls back to 0.
                val data: JSONArray? = JSONObject(response).getJSONArray("data")
                data?.let { array ->
                    if (array.length() > 0) {
                        val item: JSONObject? = array.getJSONObject(0)
                        val rank: Int? = item?.optInt("rank", 0)
                        val count: Int? = item?.optInt("count", 0)
                        function.invoke(RankNowInfo().apply {
                            this.rank = rank ?: 0
                            this.count = count ?: 0
                        })
                        // Returning here stops the trailing null callback from firing after a
                        // result has been delivered.
                        return
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for an empty response, an empty data array or any parse error.
        function.invoke(null)
    }

    /**
     * 执行获取排行榜列表的实际请求
     *
     * 该方法构造一个包含应用信息、排名类型、排行榜代码等参数的 URL，用于查询指定排名类型的排行榜列表。
     *
     * @param mode        排行榜的类型
     * @param rankingCode 排行榜的唯一标识符
     * @param desc        排行榜是否按降序排列
     * @param limit       要获取的排名记录的最大数量
     * @param function    返回排行榜列表 {@link List<AppRankingDialog.RankingInfo>} 的回调函数
     */
    private fun queryRankingList(
        mode: String,
        rankingCode: String,
        desc: Boolean,
        limit: Int,
        function: (List<AppRankingDialog.RankingInfo>) -> Unit
    ) {
        // On every failure path the callback receives this list, possibly empty but never null.
        val ranks = mutableListOf<AppRankingDialog.RankingInfo>()
        val appCode = CoreSdk.appId
        val userCode = encodeUserCode(CoreSdk.appInfo.uuid)
        val appToken = CoreSdk.appToken
        if (appCode.isNullOrEmpty() || userCode.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            function.invoke(ranks)
            return
        }

        // mode selects the endpoint path segment. date is today in yyyy-MM-dd form, taken from the
        // device clock by getToday.
        val url = "${RANKING_URL}/${mode}?appCode=${appCode}&rankingCode=${rankingCode}" +
                "&date=${getToday()}&inChina=${CoreSdk.isInChina}&desc=${desc}&limit=$limit"
        var response: String? = HttpClient.fetchUrl(url)
        if (!response.isNullOrEmpty()) {
            if (CoreSdk.isDebug) {
                Logger.logLibInfo("AppService/getRanking", "$url\n$response")
            }
            try {
                val data: JSONArray? = JSONObject(response).getJSONArray("data")
                data?.let { array ->
                    val length: Int = array.length()
                    // Entries with no name, or with a score of 0 or less, are dropped. For
                    // example, entries A with score 5 and an empty name with score 9 yield only A.
                    // The server's order is kept.
                    if (length > 0) {
                        var i = 0
                        do {
                            val item: JSONObject? = array.getJSONObject(i)
                            val name: String? = item?.optString("name", "")
                            val score: Long? = item?.optLong("score", 0)
                            if (!name.isNullOrEmpty() && score != null && score > 0) {
                                ranks.add(AppRankingDialog.RankingInfo().apply {
                                    this.name = name
                                    this.score = score
                                })
                            }
                            i++
                        } while (i < length)
                    }
                }
            } catch (e: Exception) {
                // An exception partway through keeps the entries already added, so the callback
                // can receive a partial list.
                e.printStackTrace()
            }
        }
        function.invoke(ranks)
    }


    /**
     * 内部方法，用于执行排行榜的实际注册请求
     *
     * 该方法负责构建注册所需的参数，对数据进行加密和签名，然后通过 HTTP POST 请求将注册信息
     * 发送给后端服务器。如果注册成功，则将结果本地化存储。
     *
     * @param name 用户为排行榜选择的显示名称
     * @param url  排行榜注册的 API 接口地址
     */
    private fun registerRanking(name: String, url: String) {
        val appCode = CoreSdk.appId
        val userCode = encodeUserCode(CoreSdk.appInfo.uuid)
        val appToken = CoreSdk.appToken
        if (appCode.isNullOrEmpty() || userCode.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            return
        }

        // The signature input is appCode, userCode and name joined with no separator, encrypted
        // with appToken as the key. A null ciphertext means nothing is sent.
        val encryptString: String? = AesStringCipher.encryptString(appCode + userCode + name, appToken)
        val md5: String? = encryptString?.let { Md5Hasher.md5(it) }
        if (md5 != null) {
            // name is placed in the form body without encoding.
            val post = "appCode=$appCode&userCode=$userCode&userName=${name}&salt=$md5"
            val response: String? = HttpClient.postText(url, post)
            if (CoreSdk.isDebug) {
                Logger.logLibInfo("AppService/register", "$url\n$post\n$response")
            }
            if (!response.isNullOrEmpty()) {
                try {
                    val result: Int? = JSONObject(response).optInt("result", 0)
                    // Only result 1 marks the user as registered and stores the name. Any other
                    // result, or an error, writes nothing here.
                    if (result == 1) {
                        PrefsStore.putDefaultBoolean("app_common_ranking_is_register", true)
                        PrefsStore.putDefaultString("app_common_ranking_name", name)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 执行提交用户得分的实际请求
     *
     * 该方法负责将用户的得分数据连同其他必要参数一起提交到服务器，以更新排行榜。
     *
     * @param rankingCode 排行榜的唯一标识符
     * @param score       用户的得分
     * @param url         提交分数的 API 接口地址
     */
    private fun sendScore(rankingCode: String, score: Int, url: String) {
        val appCode = CoreSdk.appId
        val userCode = encodeUserCode(CoreSdk.appInfo.uuid)
        val appToken = CoreSdk.appToken
        if (appCode.isNullOrEmpty() || userCode.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            return
        }

        // score is appended as decimal text. For example, rankingCode r1 with score 50 ends the
        // signed input with r150.
        val encryptString: String? = AesStringCipher.encryptString(
            appCode + userCode + rankingCode + score, appToken
        )
        val md5: String? = encryptString?.let { Md5Hasher.md5(it) }
        if (md5 != null) {
            val post = "appCode=$appCode&userCode=$userCode&rankingCode=$rankingCode&score=$score&salt=$md5"
            val response: String? = HttpClient.postText(url, post)
            if (CoreSdk.isDebug) {
                Logger.logLibInfo("AppService/submit", "$post\n$response")
            }
            if (!response.isNullOrEmpty()) {
                try {
                    JSONObject(response).optInt("result", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 对用户代码进行 Base64 编码
     *
     * 此方法将用户代码字符串转换为字节数组，然后进行 Base64 编码，生成一个 URL 安全的字符串。
     *
     * @param userCode 需要编码的用户代码
     * @return 编码后的 Base64 字符串
     */
    fun encodeUserCode(userCode: String): String {
        // URL_SAFE swaps plus and slash for minus and underscore, NO_PADDING drops trailing equals
        // signs, and NO_WRAP avoids line breaks. For example, ab becomes YWI, and an empty string
        // stays empty.
        return Base64.encodeToString(userCode.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * 获取当前日期并格式化为 "yyyy-MM-dd" 字符串
     *
     * @return 表示今天日期的字符串
     */
    fun getToday(): String {
        return formatDate("yyyy-MM-dd")
    }

    /**
     * 根据指定的格式模式格式化当前日期时间
     *
     * @param example 日期和时间的格式模式，例如 "yyyy-MM-dd HH:mm:ss"
     * @return 格式化后的日期时间字符串
     */
    fun formatDate(example: String): String {
        val date = Date()
        // A new formatter is built on each call, so none is shared between threads. The pattern
        // replaces the default one, while locale and time zone stay at the device defaults. The
        // cast assumes getInstance returns a SimpleDateFormat.
        val simpleDateFormat = DateFormat.getInstance() as SimpleDateFormat
        simpleDateFormat.applyPattern(example)
        return simpleDateFormat.format(date)
    }

    /**
     * 异步获取用户当前的排行榜排名信息
     *
     * 这是一个公共入口，它使用框架的线程调度器来执行网络请求。
     *
     * @param mode        排行榜模式
     * @param rankingCode 排行榜的唯一标识符
     * @param score       用户的当前得分
     * @param desc        排名是否为降序
     * @param function    回调函数，接收一个 {@link RankNowInfo} 对象或 null（如果失败）
     */
    fun fetchRankNow(
        mode: String,
        rankingCode: String,
        score: Int,
        desc: Boolean = false,
        function: (RankNowInfo?) -> Unit
    ) {
        // The callback is invoked from within the dispatched task, on the same thread that
        // performed the request.
        SdkThreadDispatcher.dispatch {
            queryRankNow(rankingCode, score, mode, desc, function)
        }
    }

    /**
     * 异步获取排行榜列表
     *
     * 该方法会调度一个后台任务来获取指定排行榜的数据。
     *
     * @param mode        排行榜模式
     * @param rankingCode 排行榜的唯一标识符
     * @param desc        排名是否为降序
     * @param limit       获取记录的最大数量
     * @param function    回调函数，接收一个包含 {@link AppRankingDialog.RankingInfo} 的列表
     */
    fun fetchRankingList(
        mode: String,
        rankingCode: String,
        desc: Boolean = false,
        limit: Int = 100,
        function: (List<AppRankingDialog.RankingInfo>) -> Unit
    ) {
        // Threading is the same as in fetchRankNow. By default up to 100 entries are requested,
        // with desc false.
        SdkThreadDispatcher.dispatch {
            queryRankingList(mode, rankingCode, desc, limit, function)
        }
    }

    /**
     * 生成一个默认的用户名
     *
     * 当既没有已存储的名称也未指定名称时，使用此方法生成一个随机名称。
     *
     * @return 格式化的随机用户名
     */
    fun generateDefaultName(): String {
        // Formats the string resource p with a random 4-character key from RandomKeyUtils.
        return CoreSdk.context.getString(R.string.p, RandomKeyUtils.randomKey(4))
    }

    /**
     * 初始化排行榜功能
     *
     * 此方法会设置用户ID，并确保用户拥有一个可用的名称
     * （优先级：已存储 > 自定义 > 默认生成）。然后，它会尝试将用户注册到排行榜服务。
     *
     * @param uuid        用户的唯一标识符
     * @param customName  可选的自定义用户名
     */
    fun initRanking(uuid: String, customName: String?) {
        // The uuid must be set before registering, because registerRanking derives userCode from
        // it.
        CoreSdk.appInfo.uuid = uuid
        val storedName = PrefsStore.getDefaultString("app_common_ranking_name", null)
        // A stored name wins, so customName is used only while no name is stored. An empty
        // customName is still non-null and would be chosen.
        val finalName = storedName
            ?: customName
            ?: generateDefaultName()

        PrefsStore.putDefaultString("app_common_ranking_name", finalName)
        saveAndRegister(finalName)
    }

    /**
     * 保存用户自定义名称，并将其注册到排行榜
     *
     * 此方法将新的用户名存储在本地，然后调度一个后台任务，使用此新名称重新注册用户到
     * 排行榜服务。
     *
     * @param name 用户希望设置的新显示名称
     */
    fun saveAndRegister(name: String) {
        // The name is saved before the network call and regardless of its result, so after a
        // failed registration the next initRanking reuses it.
        PrefsStore.putDefaultString("app_common_ranking_name", name)
        SdkThreadDispatcher.dispatch {
            registerRanking(name, "$RANKING_URL/register")
        }
    }

    /**
     * 提交用户的得分到指定的排行榜
     *
     * 这是一个公共入口，它使用框架的线程调度器来执行网络请求，将用户的最新得分发送到服务器。
     *
     * @param rankingCode 排行榜的唯一标识符
     * @param score       用户要提交的得分
     */
    fun submitScore(rankingCode: String, score: Int) {
        // Fire and forget: there is no callback, and the server's reply is only logged in debug
        // builds.
        SdkThreadDispatcher.dispatch {
            sendScore(rankingCode, score, "$RANKING_URL/submit")
        }
    }


    /**
     * Base for every endpoint here; /getRank, /{mode}, /register and /submit are appended to it.
     */
    const val RANKING_URL = "http://app.service.example:8010/AppService/api/ranking/v2"


}
