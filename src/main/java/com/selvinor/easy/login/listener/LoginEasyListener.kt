/*
 * Callbacks for a login being cancelled, succeeding with its AccountInfo, failing, or logging out.
 */
package com.selvinor.easy.login.listener

import com.selvinor.easy.login.info.AccountInfo

interface LoginEasyListener {
    fun onCancel()
    fun onSuccess(info: AccountInfo)
    fun onFail()
    fun onLogout()
}
