/*
 * One shared instance forwards AB-test events to AppABTest, and getInstance ignores its context
 * and always returns that instance.
 */
package com.selvinor.ab.test

import android.content.Context
import com.app.config.AppABTest

/**
 * The games' handle on AB-test event reporting; each event goes to AppABTest.
 */
class ABTest private constructor() {

    fun event(eventName: String, parameters: String) {
        AppABTest.event(eventName, parameters)
    }

    fun event(eventName: String, parameters: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        AppABTest.event(eventName, parameters as Map<String, Any>)
    }

    /**
     * The int is sent as its decimal string: 5 becomes "5".
     */
    fun event(eventName: String, value: Int) {
        AppABTest.event(eventName, value.toString())
    }

    companion object {
        private val instance = ABTest()

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = null): ABTest = instance
    }
}
