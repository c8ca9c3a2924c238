/*
 * Shows levels in a RecyclerView, each row holding a two-digit level number and three star images
 * filled from the level's star count, and passes row taps to an optional listener.
 * onCreateViewHolder inflates a row, Holder looks up its four views once and wires the row click,
 * and onBindViewHolder fills those views from levelInfos at the bound position. On a tap,
 * onItemClick reads the holder's position at that moment, so it reaches the entry that row
 * currently shows.
 */
package com.calrevex.pop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

class LevelAdapter(private val levelInfos: MutableList<LevelInfo>) : RecyclerView.Adapter<LevelAdapter.Holder>() {
    private var listener: OnItemClickListener? = null

    inner class Holder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val numberView: TextView
        val star1: ImageView
        val star2: ImageView
        val star3: ImageView

        init {
            numberView = itemView.findViewById<TextView>(R.id.u)
            star1 = itemView.findViewById<ImageView>(R.id.i)
            star2 = itemView.findViewById<ImageView>(R.id.j)
            star3 = itemView.findViewById<ImageView>(R.id.k)
            // The click is routed through onItemClick with this holder, so the position is looked
            // up at tap time rather than fixed when the row was bound.
            itemView.setOnClickListener { v: View -> onItemClick(this,this@LevelAdapter,v) }
        }
    }

    interface OnItemClickListener {
        fun onClick(levelInfo: LevelInfo)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private fun onItemClick(holder: Holder,adapter: LevelAdapter,view: View){
        val position = holder.getAdapterPosition()
        // With no listener set, taps are ignored.
        if (adapter.listener != null) {
            adapter.listener!!.onClick(levelInfos[position])
        }
    }
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The shown number is one-based and zero-padded, so position 0 shows "01" and position 9
        // shows "10"; from position 99 it shows three digits.
        holder.numberView.text = String.format(Locale.getDefault(), "%02d", position + 1)
        val levelInfo = this.levelInfos[position]
        // Filled stars (drawable w) run from the left, so starNum 2 gives w, w, v; any value other
        // than 1 to 3, such as 0 or 4, falls to else and shows no filled star. Every branch sets
        // all three images, so a recycled row keeps nothing from its previous level.
        when {
            levelInfo.starNum == 3 -> {
                holder.star1.setImageResource(R.drawable.w)
                holder.star2.setImageResource(R.drawable.w)
                holder.star3.setImageResource(R.drawable.w)
            }

            levelInfo.starNum == 2 -> {
                holder.star1.setImageResource(R.drawable.w)
                holder.star2.setImageResource(R.drawable.w)
                holder.star3.setImageResource(R.drawable.v)
            }

            levelInfo.starNum == 1 -> {
                holder.star1.setImageResource(R.drawable.w)
                holder.star2.setImageResource(R.drawable.v)
                holder.star3.setImageResource(R.drawable.v)
            }

            else -> {
                holder.star1.setImageResource(R.drawable.v)
                holder.star2.setImageResource(R.drawable.v)
                holder.star3.setImageResource(R.drawable.v)
            }
        }
    }

    override fun getItemCount(): Int {
        return levelInfos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c,null)
        return Holder(view)
    }
}
