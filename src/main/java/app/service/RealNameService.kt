package app.service

import app.core.CoreSdk
import com.app.common.api.AppService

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
     * 该方法获取实名认证接口地址与渠道信息，不发起请求。
     *
     * @param idCard  用户的身份证号码
     * @param idName  用户的真实姓名
     * @param version 当前应用的版本号
     */
    fun verifyRealName(idCard: String, idName: String, version: String) {
        val url = getUrl("realname")
        val channel = CoreSdk.channel
    }

}
