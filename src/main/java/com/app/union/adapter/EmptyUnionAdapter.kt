/*
 * A UnionAdapter that does nothing on create, only logs an error on init, and returns false from
 * onCallExitDialog without invoking the callback.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import app.util.Logger
import com.app.union.core.UnionAdapter

class EmptyUnionAdapter : UnionAdapter() {

    override fun onCreate(activity: Activity) {

    }

    override fun onInit(application: Application) {
        Logger.logLibError("Union", "empty union adapter")
    }

    override fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        return false;
    }
}
