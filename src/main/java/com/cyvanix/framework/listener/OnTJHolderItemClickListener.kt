package com.cyvanix.framework.listener

import android.view.View

/**
 * A click on a view of a list item, with the item and its position.
 */
interface OnTJHolderItemClickListener<T> {
    fun onClick(view: View, info: T, position: Int)
}
