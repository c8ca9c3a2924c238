/*
 * Every callback has an empty default body, so implementers override only what they need.
 */
package com.app.union.core

interface UnionListener {
    fun onInitSuccess(obj: Any?) {}

    fun onInitFail(message: String?) {}

    fun onLoginSuccess(info: LoginInfo) {}
    fun onLoginCancel() {}
    fun onLoginFail() {}
}
