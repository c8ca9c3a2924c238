/*
 * Collects the app id, app version and the device brand and model, adds the user's content and
 * email, and posts them as form fields through the inherited map-based apiPost.
 */
package com.app.common.api

import android.os.Build
import com.app.common.api.response.BaseResponse
import app.core.CoreSdk

class AppFeedbackService : AppService() {

    fun feedback(content: String, email: String, callback: ResponseCallback<BaseResponse<*>>) {
        // Throws on the caller's thread if no app id is set, before any request is dispatched.
        val appId: String = CoreSdk.getAppId()!!
        val version: String = CoreSdk.appInfo.getVersion()
        val brand: String = Build.BRAND
        val model: String = Build.MODEL
        val url: String = getUrl("feedback/submit")
        val map = mutableMapOf(
            Pair("appCode", appId),
            Pair("content", content),
            Pair("email", email),
            Pair("version", version),
            Pair("brand", brand),
            Pair("model", model)
        )
        apiPost(url, map, callback)
    }
}
