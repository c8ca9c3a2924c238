/*
 * Wraps a team ranking web service. Public calls build parameter maps keyed by the device uuid,
 * and doGet or doPost runs the request on SdkThreadDispatcher, parses the JSON reply with Gson
 * into the caller's reified response type and passes it to the callback. Two preference values
 * hold the locally summed submitted score and whether a team was picked; chooseTeam leaves that
 * flag unchanged, and only markTeamChosen sets it.
 */
package com.app.brain.num.match.api

import app.callback.ResponseCallback
import com.app.brain.num.match.api.response.BaseResponse
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.brain.num.match.dialog.RankingDialog
import com.app.core.tools.GsonCache
import com.cyvanix.framework.utils.fromJson
import app.core.CoreSdk
import app.imagezoom.AesUtil
import app.market.HttpClient
import app.imagezoom.Md5Util
import app.util.Logger
import app.util.PrefsStore
import app.util.SdkThreadDispatcher

object RankTeamApi {

    /**
     * The query string is built on the calling thread, while the fetch and parse run on the
     * dispatcher. onSuccess fires only for a non-empty reply that parses and has result equal to
     * 1; any other outcome ends without invoking the callback.
     */
    private inline fun <reified T : BaseResponse<*>> doGet(url: String, params: Map<String, Any>? = null, callback: ResponseCallback<in T>) {
        val reqUrl = url + buildQuery(params)
        SdkThreadDispatcher.dispatch(Runnable {
            val json = HttpClient.fetchUrl(reqUrl)
            Logger.logInfo("【doGet】:" + url + "\n" + json)
            if (json != null && json.isNotEmpty()) {
                try {
                    val data = GsonCache.getGson().fromJson<T>(json)
                    if (data != null && data.result == 1) {
                        callback.onSuccess(data)
                    }
                } catch (ignored: Exception) {}
            }
        })
    }

    /**
     * Sends the same key=value pairs as doGet, but as the POST body with buildQuery's leading "?"
     * removed.
     */
    private inline fun <reified T : BaseResponse<*>> doPost(url: String, params: Map<String, String>? = null, callback: ResponseCallback<in T>) {
        SdkThreadDispatcher.dispatch(Runnable {
            val json = HttpClient.postText(url, buildQuery(params).removePrefix("?"))
            Logger.logInfo("【doPost】:" + url + "\n" + json)
            if (json != null && json.isNotEmpty()) {
                try {
                    val data = GsonCache.getGson().fromJson<T>(json)
                    if (data != null && data.result == 1) {
                        callback.onSuccess(data)
                    }
                } catch (ignored: Exception) {}
            }
        })
    }

    fun getRank(callback: ResponseCallback<in RankingTeamRankResponse>) {
        doGet(baseUrl + "rank", null, callback)
    }

    fun getSelf(callback: ResponseCallback<in RankingTeamSelfResponse>) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["userCode"] = CoreSdk.getAppInfo().uuid
        doGet(baseUrl + "self", params, callback)
    }

    fun getTeams(callback: ResponseCallback<in RankingTeamListResponse>) {
        doGet(baseUrl + "teams", null, callback)
    }

    fun submit(score: Int, callback: ResponseCallback<in BaseResponse<*>>) {
        // The score is added to the local total before any network step, so it counts even when
        // encryption returns null and nothing is posted.
        setLocalEnergy(getLocalEnergy() + score)
        val params: MutableMap<String, String> = LinkedHashMap()
        params["userCode"] = CoreSdk.getAppInfo().uuid
        params["score"] = score.toString()
        // salt is the MD5 of the AES-encrypted uuid and score
        val raw = CoreSdk.appInfo.uuid + score
        val enc = AesUtil.encrypt(raw, RankingDialog.APP_TOKEN)
        if (enc != null) {
            params["salt"] = Md5Util.md5(enc)
            doPost(baseUrl + "submit", params, callback)
        }
    }

    /**
     * Joins entries in the map's iteration order, which is insertion order for the LinkedHashMaps
     * used here. {a=1, b=2} builds "?a=1&b=2&", and the final "&" is cut to give "?a=1&b=2". A
     * null or empty map returns "", so the URL is left unchanged.
     */
    fun buildQuery(params: Map<String, *>?): String {
        if (params == null || params.isEmpty()) {
            return ""
        }
        val sb = StringBuilder("?")
        for (key in params.keys) {
            sb.append(key + "=" + params[key] + "&")
        }
        val url = sb.toString()
        return url.substring(0, sb.length - 1)
    }

    fun chooseTeam(teamCode: String, callback: ResponseCallback<in BaseResponse<*>>) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["userCode"] = CoreSdk.getAppInfo().uuid
        params["teamCode"] = teamCode
        doPost(baseUrl + "choose/team", params, callback)
    }

    fun getLocalEnergy(): Int {
        // Returns 0 until the first submit.
        return PrefsStore.getInt("nm_rank_team_local_energy", 0)
    }

    fun hasChosenTeam(): Boolean {
        return PrefsStore.getBoolean("is_country_rank_choose_team", false)
    }

    fun markTeamChosen() {
        PrefsStore.putBoolean("is_country_rank_choose_team", true)
    }

    fun setLocalEnergy(localEnergy: Int) {
        PrefsStore.putInt("nm_rank_team_local_energy", localEnergy)
    }

    /**
     * Endpoint names such as rank and submit are appended directly, so the value must end with a
     * slash.
     */
    const val baseUrl = "http://app.service.example:8010/AppService/api/ranking/team/"
}
