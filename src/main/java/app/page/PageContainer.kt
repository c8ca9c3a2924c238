/*
 * Wraps a given ViewGroup in a FrameLayout that it fills, and replaces that ViewGroup's children
 * whenever content is set.
 */
package app.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * [PageContainer]封装容器
 */
open class PageContainer (layout: ViewGroup) : FrameLayout(layout.context) {
    /**
     * 原始视图
     */
    private val originalLayout = layout
    var decorView: ViewGroup = layout
        private set

    init {
        addView(layout, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
    }

    open fun setContentView(layoutRes: Int) {
        decorView.removeAllViews()
        // Inflating with a null root discards the layout's root params, so addView gives the view
        // decorView's default params.
        val view = LayoutInflater.from(originalLayout.context).inflate(layoutRes, null, false)
        decorView.addView(view)
    }

    open fun setContentView(view: View){
        decorView.removeAllViews()
        decorView.addView(view)
    }
}
