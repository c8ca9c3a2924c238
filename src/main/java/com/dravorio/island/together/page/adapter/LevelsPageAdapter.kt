/*
 * Binds a list of LevelState entries to item views, where each item shows either an image or its
 * level number as three digits. onBindViewHolder picks one of three looks per item from the
 * entry's checked flag, the adapter-wide enabled flag, an app version check and the GameStore
 * progress stored for this adapter's type. Clicks go to the listener given to
 * setOnItemClickListener.
 */
package com.dravorio.island.together.page.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CoreSdk
import app.gesture.GameStore
import app.model.LevelState
import com.dravorio.island.together.R
import com.dravorio.island.together.theme.AppTheme
import java.util.Locale

class LevelsPageAdapter(private val type: String,private val infoList: List<LevelState>) : RecyclerView.Adapter<LevelsPageAdapter.Holder>() {
    private var listener: OnItemClickListener? = null
    var enabled = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.v, parent, false)
        return Holder(itemView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = infoList[position]
        // A checked entry takes precedence over every other rule and always shows the j0 image.
        if (info.checked) {
            holder.imageView.visibility = View.VISIBLE
            holder.textView.visibility = View.GONE
            holder.imageView.setImageResource(R.drawable.j0)
        } else if (!enabled || CoreSdk.getAdHelper().getVersionCode() <= 130301 || info.level <= GameStore.getProgress(type)) {
            holder.imageView.visibility = View.GONE
            holder.textView.visibility = View.VISIBLE
            // The level is zero-based, so level 0 shows "001" and level 41 shows "042".
            holder.textView.text = String.format(Locale.getDefault(), "%03d", info.level + 1)
            holder.textView.setTextColor(AppTheme.theme.colors.textColor())
        } else {
            holder.imageView.visibility = View.VISIBLE
            holder.textView.visibility = View.GONE
            holder.imageView.setImageResource(R.drawable.H)
            holder.textView.setTextColor(AppTheme.theme.colors.textColor())
        }
        // The listener is set again on every bind because holders are recycled, and it captures
        // this bind's position and entry.
        holder.itemView.setOnClickListener {
            handleItemClick(position,info,it)
        }
    }
    private fun handleItemClick(position: Int,info: LevelState,view:View){
        // A click that arrives before setOnItemClickListener has been called is dropped.
        if(listener!=null){
            listener!!.onItemClick(position,info)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return infoList.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.W0)
        val imageView: ImageView = itemView.findViewById(R.id.O)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, info: LevelState)
    }
}
