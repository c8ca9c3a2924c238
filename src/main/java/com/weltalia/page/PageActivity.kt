/*
 * Base page class that installs an empty click listener on creation.
 */
package com.weltalia.page

import android.content.Context

open class PageActivity(context: Context) : BasePageActivity(context) {
    init {
        setOnClickListener { 

        }
    }
}
