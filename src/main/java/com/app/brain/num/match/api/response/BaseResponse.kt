package com.app.brain.num.match.api.response

/**
 * Reply of the team ranking service: result 1 is success, data holds the items.
 */
open class BaseResponse<T> {
    var msg: String? = null

    var result = 1

    var data: MutableList<T> = mutableListOf()
}
