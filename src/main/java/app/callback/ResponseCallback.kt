/*
 * Single-method callback that takes a successful response of a BaseResponse subtype.
 */
package app.callback

import com.app.brain.num.match.api.response.BaseResponse

fun interface ResponseCallback<T : BaseResponse<*>> {
    fun onSuccess(res: T)
}
