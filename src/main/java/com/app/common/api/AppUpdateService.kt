/*
 * Asks the server whether an update exists by sending the current version code as a GET query, and
 * passes a successful UpdateCheckResponse to the callback.
 */
package com.app.common.api

import com.app.common.api.response.UpdateCheckResponse
import app.core.CoreSdk

class AppUpdateService : AppService() {

    fun check(callback: ResponseCallback<UpdateCheckResponse>) {
        val url = getUrl("update/check")
        val verCode: String = CoreSdk.getAdHelper().getVerCode().toString()
        val map = mutableMapOf(
            Pair("verCode", verCode)
        )
        apiGet(url, map, callback)
    }

    companion object {
        @JvmField
        val instance = AppUpdateService()
    }
}
