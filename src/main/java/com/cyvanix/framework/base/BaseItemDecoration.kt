package com.cyvanix.framework.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item spacing of the framework's lists.
 */
object BaseItemDecoration {
    /** A gap of [space] px between the items of a vertical list. */
    @JvmStatic
    fun getLineVerticalDecoration(space: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(0, if (parent.getChildAdapterPosition(view) > 0) space else 0, 0, 0)
        }
    }
}
