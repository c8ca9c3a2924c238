package app.service

import app.core.CoreSdk
import app.util.SdkThreadDispatcher
import com.app.common.api.AppService
import com.app.common.api.response.BaseResponse
import com.app.core.tools.GsonCache

/**
 * 实名认证服务
 *
 * 该服务扩展了 {@link AppService} 基类，专注于处理用户的实名认证流程。
 *
 * @see AppService
 */
internal object RealNameService : AppService() {

    /**
     * 实名认证入口
     *
     * 该方法在后台线程把实名信息提交到实名认证接口，并回调是否认证成功。
     *
     * @param idCard  用户的身份证号码
     * @param idName  用户的真实姓名
     * @param version 当前应用的版本号
     * @param callback 认证成功时为 true，失败或网络错误时为 false
     */
    fun verifyRealName(idCard: String, idName: String, version: String, callback: (Boolean) -> Unit) {
        val url = getUrl("realname")
        val channel = CoreSdk.channel
        SdkThreadDispatcher.dispatch {
            val map = mutableMapOf("appCode" to (CoreSdk.appId ?: ""), "idCard" to idCard,
                "idName" to idName, "version" to version, "channel" to channel)
            val result = httpPostForm(url, map)
            callback(result != null && runCatching {
                GsonCache.getGson().fromJson(result, BaseResponse::class.java).isSuccess()
            }.getOrDefault(false))
        }
    }

}
