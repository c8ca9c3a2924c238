package com.cyvanix.framework.tjbase

import android.os.Bundle
import com.cyvanix.framework.base.BaseActivity
import com.cyvanix.framework.ui.BaseTitleBar

/**
 * An activity built in steps: title bar, values, views, then data.
 */
abstract class TJActivity : BaseActivity() {
    val context: BaseActivity get() = this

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
