/*
 * Shows a full-screen leaderboard for one ranking code, with today, week and month tabs.
 * showRanking wires the views, shows the dialog, starts the first load and plays an entry
 * animation, while tab clicks start later loads. loadRanking clears the list, shows progress and
 * asks RankingService for rows. Its callback appends them and, through a main-looper handler,
 * hides progress no sooner than 600 ms after the load began, then refreshes the inner Adapter. The
 * loading, dismissed and loadGeneration flags keep one load at a time and drop late results.
 */
package com.app.common

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.CoreSdk
import app.dialog3.RankingEditDialog
import app.service.RankingService
import app.util.PrefsStore

import com.app.common.databinding.AppCommonDialogRankingLayoutBinding
import com.app.config.ABTestConfig2

class AppRankingDialog(context: Context) : Dialog(context, R.style.b) {

    @Keep
    class RankingInfo {
        var score: Long = 0L
        var name: String = ""
    }

    interface ScoreFormatter {
        fun format(score: Long): String
    }

    /**
     * Optional; when unset, scores appear as plain decimal numbers.
     */
    private var parser: ScoreFormatter? = null
    /**
     * Set by dismiss and cleared by showRanking, so fetch results that arrive after a close are
     * ignored.
     */
    private var dismissed = false
    /**
     * Order flag passed to every reload, so tab switches keep the order chosen in showRanking.
     */
    private var descending = false
    /**
     * True from show until the entry animation ends, so a second showRanking during the animation
     * neither reshows nor reloads.
     */
    private var shown = false
    /**
     * Guards loadRanking and the tab clicks, so only one fetch runs at a time; cleared in
     * updateLoadingState.
     */
    private var loading = false
    /**
     * Incremented per load; a callback whose captured value differs was overtaken by a newer load.
     */
    private var loadGeneration = 0
    private val binding by lazy { AppCommonDialogRankingLayoutBinding.inflate(layoutInflater) }
    private val rankingList by lazy { mutableListOf<RankingInfo>() }
    private val adapter by lazy { Adapter(rankingList) }
    /**
     * Read once per dialog. When true, the today tab is preselected and the first load asks for
     * "today"; otherwise that tab is hidden and "week" is used.
     */
    private val todayEnabled = ABTestConfig2.getBoolean("can_show_ranking_tory", false)
    private val handler = Handler(Looper.getMainLooper())
    private var rankingCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val window = this.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.window!!.attributes = params
    }

    fun setScoreFormatter(parser: ScoreFormatter) {
        this.parser = parser
    }

    /**
     * Returns this for chaining. setupViews runs on every call, so listeners and tab colors are
     * set again even when the dialog is already showing.
     */
    fun showRanking(rankingCode: String, rankingName: String, desc: Boolean): AppRankingDialog {
        setupViews(context)
        descending = desc
        dismissed = false
        if (!shown) {
            shown = true
            show()
            // Resets a loading flag left true by a load that was dropped after dismiss, so the
            // load below is not skipped.
            loading = false
            this.rankingCode = rankingCode
            binding.fifthTextView.text = rankingName
            loadRanking(rankingCode = rankingCode, period = if (todayEnabled) "today" else "week", desc = desc)
            // Shows the player's stored ranking name, the same value the Adapter compares to
            // highlight the player's row.
            binding.appCompatTextView.text = PrefsStore.getString("app_common_ranking_name", null)
            binding.innerLayout.alpha = 0f
            binding.innerLayout.animate().alpha(1f)
            binding.cardView.scaleX = 0.8f
            binding.cardView.scaleY = 0.8f
            binding.cardView.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(
                OvershootInterpolator(4.0f)).setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Reopens the gate above, so a later showRanking shows and loads again.
                    shown = false
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        }
        return this
    }

    override fun dismiss() {
        dismissed = true
        super.dismiss()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes every touch that reaches the dialog itself, so taps outside its views do
        // nothing.
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadRanking(rankingCode: String, period: String, desc: Boolean) {
        if (loading) return
        loading = true
        binding.firstTextView.visibility = View.INVISIBLE
        // Clearing and notifying first empties the list on screen while the new fetch runs.
        rankingList.clear()
        adapter.notifyDataSetChanged()
        binding.progressBar.visibility = View.VISIBLE
        val loadTime = System.currentTimeMillis()
        val generation = ++loadGeneration
        RankingService.fetchRankingList(
            mode = period,
            rankingCode = rankingCode,
            desc = desc
        ) {
            // Results of a load that is no longer the latest, or that ends after dismiss, are
            // dropped, and loading then stays true until the next showRanking.
            if (dismissed || generation != loadGeneration) return@fetchRankingList
            // Rows keep the service's order; the Adapter numbers them by position, so that order
            // is the rank order.
            rankingList.addAll(it)
            // Keep the progress indicator visible for at least 600 ms
            val duration = System.currentTimeMillis() - loadTime
            // A fetch that returns after 250 ms waits another 350 ms; one taking 900 ms updates at
            // once through post.
            if (duration < 600L) {
                handler.postDelayed({
                    updateLoadingState()
                }, (600 - duration))
            } else {
                handler.post {
                    updateLoadingState()
                }
            }
        }
    }

    private fun setupViews(context: Context) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        // Only the initial tab is marked here; the click handlers below move the selection
        // afterwards.
        if (todayEnabled) {
            binding.thirdTextView.isSelected = true
            binding.thirdTextView.setTextColor(Color.WHITE)
        } else {
            binding.thirdTextView.visibility = View.GONE
            binding.fourthTextView.isSelected = true
            binding.fourthTextView.setTextColor(Color.WHITE)
        }
        // A tap on the inner layout closes the dialog.
        binding.innerLayout.setOnClickListener(::onCloseClicked)
        binding.thirdTextView.setOnClickListener(::onTodayClicked)
        binding.fourthTextView.setOnClickListener(::onWeekClicked)
        binding.secondTextView.setOnClickListener(::onMonthClicked)
        binding.button.setOnClickListener(::onDismissClicked)
        binding.appCompatTextView.setOnClickListener { view -> onRuleClicked(context, view) }
        // Replaces the paint flags with underline only, so the name reads as a link to the edit
        // dialog.
        binding.appCompatTextView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.appCompatTextView.paint.isAntiAlias = true
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    private fun onTodayClicked(v: View) {
        // Ignored while a load runs, so the selected tab always matches the data being fetched.
        // The selected tab gets white text and the other two black.
        if (loading) return
        binding.thirdTextView.isSelected = true
        binding.thirdTextView.setTextColor(Color.WHITE)
        binding.fourthTextView.isSelected = false
        binding.secondTextView.isSelected = false
        binding.fourthTextView.setTextColor(Color.BLACK)
        binding.secondTextView.setTextColor(Color.BLACK)
        loadRanking(rankingCode = rankingCode, period = "today", desc = descending)
    }

    private fun onWeekClicked(v: View) {
        if (loading) return
        binding.fourthTextView.isSelected = true
        binding.fourthTextView.setTextColor(Color.WHITE)
        binding.thirdTextView.isSelected = false
        binding.secondTextView.isSelected = false
        binding.thirdTextView.setTextColor(Color.BLACK)
        binding.secondTextView.setTextColor(Color.BLACK)
        loadRanking(rankingCode = rankingCode, period = "week", desc = descending)
    }

    private fun onMonthClicked(v: View) {
        if (loading) return
        binding.secondTextView.isSelected = true
        binding.secondTextView.setTextColor(Color.WHITE)
        binding.thirdTextView.isSelected = false
        binding.fourthTextView.isSelected = false
        binding.thirdTextView.setTextColor(Color.BLACK)
        binding.fourthTextView.setTextColor(Color.BLACK)
        loadRanking(rankingCode = rankingCode, period = "month", desc = descending)
    }

    private fun onDismissClicked(v: View) {
        this.dismiss()
    }

    /**
     * Opens the edit dialog; the new name is read back when it closes.
     */
    private fun onRuleClicked(context: Context, v: View) {
        val dialog = RankingEditDialog(context)
        dialog.setOnDismissListener(this::onRulePopupDismissed)
        dialog.show()
    }

    private fun onRulePopupDismissed(dialogInterface: DialogInterface) {
        // Reads the name again from PrefsStore, where the edit dialog is expected to have stored
        // it.
        val name = PrefsStore.getString("app_common_ranking_name", null)
        binding.appCompatTextView.text = name
    }

    private fun updateLoadingState() {
        binding.progressBar.visibility = View.GONE
        // The empty-state view appears only when the load returned no rows.
        if (rankingList.isNotEmpty()) {
            binding.firstTextView.visibility = View.INVISIBLE
        } else {
            binding.firstTextView.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
        // Cleared last, after the list is refreshed, so tab clicks stay blocked until the new rows
        // are on screen.
        loading = false
    }

    inner class Adapter(private val items: List<RankingInfo>) : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.d, parent, false)
            return Holder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Binds one ranking row: formatted score, display name, background color and a 1-based
         * rank taken from the position.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = items[position]
            holder.scoreView.text = parser?.format(info.score) ?: "${info.score}"
            // Outside China, the fixed string in names is replaced with "Player"; inside China
            // names stay as stored.
            if (!CoreSdk.isInChina() && info.name.contains("\u73a9\u5bb6")) {
                holder.nameView.text = info.name.replace("\u73a9\u5bb6", "Player")
            } else {
                holder.nameView.text = info.name
            }
            val color: Int
            // The row whose name equals the stored ranking name gets the highlight color and wins
            // over striping; other rows alternate, so positions 0, 2, 4 are light gray and 1, 3, 5
            // white.
            if (info.name == PrefsStore.getString("app_common_ranking_name", null)) {
                color = context.resources.getColor(R.color.e)
            } else if (position % 2 == 0) {
                color = Color.parseColor("#f0f0f0")
            } else {
                color = Color.WHITE
            }
            holder.rowView.setBackgroundColor(color)
            // Position 0 shows rank "1".
            holder.rankView.text = "${position + 1}"
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView by lazy { itemView.findViewById(R.id.E) }
            val scoreView: TextView by lazy { itemView.findViewById(R.id.H) }
            val rankView: TextView by lazy { itemView.findViewById(R.id.G) }
            val rowView: View by lazy { itemView.findViewById(R.id.z) }
        }
    }
}
