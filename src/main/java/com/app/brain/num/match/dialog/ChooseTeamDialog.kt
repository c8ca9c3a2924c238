/*
 * Lets the player pick a ranking team from a list that is fetched each time the dialog is shown.
 * show() creates an empty list and an InfoAdapter that shares it, attaches the adapter to the
 * recycler view, then asks RankTeamApi.getTeams for the teams and appends them on the main thread.
 * Tapping a row sends that row's team code to RankTeamApi.chooseTeam. When chooseTeam calls back,
 * the listener is notified and the dismissal is posted to the main handler. Because the adapter
 * reads the same list it was given, rows appear only after notifyItemRangeInserted.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.manager.ActivityManager
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.api.response.RankingTeamListResponse
import com.app.brain.num.match.databinding.NmDialogRankTeamChooseItemLayoutBinding
import com.cyvanix.framework.dialog.TJDialog

class ChooseTeamDialog(context: Context) : TJDialog(context, R.layout.m) {

    private var listener: TeamChooseListener? = null

    fun setListener(callback: TeamChooseListener): ChooseTeamDialog {
        this.listener = callback
        return this
    }

    override fun onInitView(baseView: View) {
    }

    override fun onInitClick(): IntArray? {
        return null
    }

    override fun show() {
        super.show()
        // The list and the adapter are local to this show() call and shared with the getTeams
        // callback, so each showing starts with an empty list.
        val infoListDelegate = lazy { mutableListOf<RankingTeamListResponse.Info>() }
        val infoList by infoListDelegate
        val infoAdapterDelegate = lazy { InfoAdapter(infoList) }
        val infoAdapter by infoAdapterDelegate
        baseView.findViewById<RecyclerView>(R.id.Q0).apply {
            layoutManager = LinearLayoutManager(this@ChooseTeamDialog.context, LinearLayoutManager.VERTICAL, false)
            adapter = infoAdapter
        }
        RankTeamApi.getTeams { it ->
            // The response arrives off the main thread
            ActivityManager.handler.post {
                infoList.addAll(it.data)
                // Inserting from 0 across the full size matches the list starting empty: five
                // teams announce positions 0 to 4.
                infoAdapter.notifyItemRangeInserted(0, infoList.size)
            }
        }
    }

    fun interface TeamChooseListener {
        fun onTeamChosen()
    }

    inner class InfoAdapter(private val items: MutableList<RankingTeamListResponse.Info>) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.l, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.tvName.text = item.name
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding by lazy { NmDialogRankTeamChooseItemLayoutBinding.bind(itemView) }

            init {
                binding.layoutItem.setOnClickListener {
                    // The position is read at click time, so a recycled holder resolves the team
                    // it currently shows.
                    val index = adapterPosition
                    val item = items[index]
                    RankTeamApi.chooseTeam(item.code) {
                        // The listener is called on whatever thread chooseTeam calls back on; only
                        // dismiss() is posted to the main handler.
                        listener?.onTeamChosen()
                        ActivityManager.handler.post {
                            dismiss()
                        }
                    }
                }
            }
        }
    }
}
