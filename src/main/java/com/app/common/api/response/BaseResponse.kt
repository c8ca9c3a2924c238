/*
 * Models an API reply as a message, an integer status code and a list of data items, serialized to
 * JSON through GsonCache. Instances are filled with addInfo or setInfo, or taken ready-made from
 * the companion factories, which each build a new object with a status code and, except toSuccess,
 * a message.
 */
package com.app.common.api.response

import com.app.core.tools.GsonCache

open class BaseResponse<T> {

    //消息
    var msg: String? = null

    //状态
    var result = CODE_SUCCESS

    //数据
    var data: MutableList<T> = mutableListOf()

    fun addInfo(info: T) {
        data.add(info)
    }

    /**
     * Null both for an empty list and when the first stored item is itself null.
     */
    val infoFirst: T?
        get() = if (data.isEmpty()) null else data.first()

    fun isSuccess(): Boolean {
        return result == CODE_SUCCESS
    }

    /**
     * Clearing first leaves exactly this one item, unlike addInfo, which appends.
     */
    fun setInfo(info: T) {
        data.clear()
        data.add(info)
    }

    fun toJson(): String {
        // Only fields are written, so msg, result and data appear but infoFirst does not.
        return GsonCache.getGson().toJson(this)
    }

    companion object {
        /**
         * Shared by four factories, so only msg tells those failures apart.
         */
        const val CODE_FAIL = -1
        const val CODE_SUCCESS = 1
        const val CODE_USER_ERROR = -2
        const val CODE_EMPTY = -3

        fun toSuccess(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_SUCCESS
            return response
        }

        fun toPermissionError(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_FAIL
            response.msg = "无操作权限"
            return response
        }

        fun toReqDataError(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_FAIL
            response.msg = "invalid data"
            return response
        }

        fun toUnKnowError(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_FAIL
            response.msg = "unknown error"
            return response
        }

        fun toMessageError(message: String): BaseResponse<*> {
            return BaseResponse<Any>().also {
                it.result = CODE_FAIL
                it.msg = message;
            }
        }

        fun toEmptyWaring(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_EMPTY
            response.msg = "空的数据"
            return response
        }

        fun toUserError(): BaseResponse<*> {
            val response = BaseResponse<Any>()
            response.result = CODE_USER_ERROR
            response.msg = "登录失效，请重新登录"
            return response
        }

    }
}
