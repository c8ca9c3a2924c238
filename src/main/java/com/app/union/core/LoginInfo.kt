package com.app.union.core

/**
 * The account a union channel reports after its login.
 */
class LoginInfo(val userId: String? = null, val name: String? = null)
