package com.cyvanix.framework.tjbase

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.ui.BaseTitleBar

/**
 * An activity built in steps: title bar, values, views, then data.
 */
abstract class TJActivity : BaseActivity() {
    val context: BaseActivity get() = this
    val handler = Handler(Looper.getMainLooper())

    fun startActivity(activityClass: Class<*>) = startActivity(Intent(this, activityClass))

    /** The app's database helper; closing it lets the next query open the database again. */
    fun getGameSql(): TJDataBaseHelper = TJDataBaseHelper.create(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitTitleBar(BaseTitleBar(this))
        onInitValues(savedInstanceState)
        onInitView()
        onLoadData()
    }

    abstract fun onInitTitleBar(titleBar: BaseTitleBar)

    abstract fun onInitValues(savedInstanceState: Bundle?)

    abstract fun onInitView()

    abstract fun onLoadData()
}
