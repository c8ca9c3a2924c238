/*
 * Shows a ranking list for a code in a dialog and wraps the calls the rest of the app makes into
 * RankingService. showRanking sets the title, shows a progress bar and the dialog, then asks the
 * service for today's list. The callback replaces items and refreshes the adapter inside post. The
 * inner Adapter reads the same items list, so the rows follow the last fetch that completed.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.CoreSdk
import app.service.RankingService
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmCountryRankItemLayoutBinding
import com.app.brain.num.match.databinding.NmDialogRankingLayoutBinding
import com.app.common.AppRankingDialog

/**
 * The score ranking of one board kind ("main" or "calendar"): today's best scores, highest first,
 * from the ranking service. The companion registers the player, renames and uploads scores.
 */
class RankingDialog(context: Context) : AppDialog(context, R.layout.q) {
    private val binding = NmDialogRankingLayoutBinding.bind(this)
    /**
     * Shared state: showRanking refills this list, and Adapter reads it for the count and each
     * row.
     */
    private val items = mutableListOf<AppRankingDialog.RankingInfo>()

    override fun initContent(context: Context) {
        binding.closeButton.setOnClickListener { dismiss() }
        binding.rankingList.layoutManager = LinearLayoutManager(context)
        binding.rankingList.adapter = Adapter()
    }

    /**
     * Returns the dialog itself so the call can be chained. Rows from an earlier call stay on
     * screen behind the progress bar until the service answers.
     */
    fun showRanking(code: String): RankingDialog {
        binding.titleText.text = code
        binding.progressBar.visibility = View.VISIBLE
        show()
        RankingService.fetchRankingList("today", code, true) { list ->
            post {
                // Cleared before adding, so a second showRanking replaces the rows instead of
                // appending to them.
                items.clear()
                items.addAll(list)
                binding.progressBar.visibility = View.GONE
                // items is changed in place, so the adapter is told that the whole data set
                // changed.
                binding.rankingList.adapter?.notifyDataSetChanged()
            }
        }
        return this
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(NmCountryRankItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Ranks are numbered from the row position, not from the service data, so position 0
            // shows 1.
            holder.binding.tvRank.text = (position + 1).toString()
            holder.binding.tvName.text = items[position].name
            holder.binding.tvValue.text = items[position].score.toString()
        }

        inner class Holder(val binding: NmCountryRankItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /**
     * Holds no state; each function passes its arguments straight to RankingService.
     */
    companion object {
        /** The app's token; RankTeamApi keys the salt of a team submit with it. */
        val APP_TOKEN: String
            get() = CoreSdk.appToken ?: ""

        fun register(id: String, nickName: String?) {
            RankingService.initRanking(id, nickName)
        }

        fun uploadScore(code: String, score: Int) {
            RankingService.submitScore(code, score)
        }

        fun rename(name: String) {
            RankingService.saveAndRegister(name)
        }
    }
}
