package com.app.brain.num.match.api.response

/**
 * Reply of the team ranking service: the common reply (result 1 is success, data holds the items).
 */
typealias BaseResponse<T> = com.app.common.api.response.BaseResponse<T>
