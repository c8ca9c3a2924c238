package com.app.analysis.response

/**
 * The analytics service's answer; result 1 is success.
 */
class BaseResponse {
    var result: Int = 0
}
