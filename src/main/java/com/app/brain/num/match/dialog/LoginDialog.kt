/*
 * An AppDialog over its own layout that adds no content setup.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import com.app.brain.num.match.R

class LoginDialog(context: Context) : AppDialog(context, R.layout.k) {

    override fun initContent(context: Context) {
    }
}
