package com.app.common.api.response

/**
 * Answer of update/check: data holds the offered version, or nothing when the app is up to date.
 */
class UpdateCheckResponse : BaseResponse<UpdateCheckResponse.Info>() {

    class Info {
        var verCode: Int = 0
        var verName: String? = null
        var url: String? = null
        var desc: String? = null
    }
}
