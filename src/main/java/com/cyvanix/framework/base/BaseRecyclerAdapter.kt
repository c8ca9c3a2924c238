/*
 * Rows are built by the subclass's onGetHolder and filled by its three-argument onBindViewHolder
 * with the item at that position.
 */
package com.cyvanix.framework.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvanix.framework.listener.OnTJHolderItemClickListener
import com.cyvanix.framework.ui.BaseRecyclerView

/**
 * An adapter over a list the caller keeps, one item layout for every row; clicks on a chosen view
 * of a row go to an OnTJHolderItemClickListener with the row's item.
 */
abstract class BaseRecyclerAdapter<H : BaseRecyclerView.BaseViewHolder, T>(
    private val list: MutableList<T>, private val layoutId: Int
) : RecyclerView.Adapter<H>() {
    private var itemClickListener: OnTJHolderItemClickListener<T>? = null
    private var itemClickViewId = 0

    abstract fun onBindViewHolder(baseViewHolder: H, t: T, i: Int)

    abstract fun onGetHolder(view: View, viewType: Int): H

    fun setOnTJHolderItemIdClickListener(listener: OnTJHolderItemClickListener<T>, viewId: Int) {
        itemClickListener = listener
        itemClickViewId = viewId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // onInitView runs once per holder, right after creation and before any bind.
        return onGetHolder(view, viewType).also { it.onInitView(view) }
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        // The list is read at bind time, so after changing it the caller must notify the adapter.
        val item = list[position]
        onBindViewHolder(holder, item, position)
        // Without a listener no click is hooked; a listener set later reaches only rows bound
        // after that.
        val listener = itemClickListener ?: return
        // A row without that view gets no click; item and position are fixed at this bind.
        holder.itemView.findViewById<View>(itemClickViewId)?.setOnClickListener {
            listener.onClick(it, item, position)
        }
    }

    override fun getItemCount(): Int = list.size
}
