/*
 * Splits fragment view creation into five abstract steps that the platform onCreateView override
 * runs in order on every call, returning the view that the first step built.
 */
package com.cyvanix.framework.tjbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyvanix.framework.ui.BaseTitleBar

/**
 * A fragment built in steps like TJActivity: its view, title bar, values, views, then data.
 */
abstract class TJFragmentV4 : Fragment() {

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun onInitTitleBar(titleBar: BaseTitleBar)

    abstract fun onInitValue(bundle: Bundle?)

    abstract fun onInitView(baseView: View)

    abstract fun onLoadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws when the platform passes a null container, before any step runs.
        val view = onCreateView(inflater, container!!)
        // A new title bar is made on each call and is not attached to the returned view here.
        onInitTitleBar(BaseTitleBar(inflater.context))
        onInitValue(savedInstanceState)
        onInitView(view)
        onLoadData()
        return view
    }
}
