package com.cyvanix.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that sets itself up as a vertical list.
 */
open class BaseRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    fun toListView() {
        layoutManager = LinearLayoutManager(context)
    }

    /** A holder that looks its views up once, in onInitView. */
    abstract class BaseViewHolder(itemView: View) : ViewHolder(itemView) {
        abstract fun onInitView(view: View?)
    }
}
