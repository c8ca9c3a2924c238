/*
 * Shows a leaderboard of teams and, above it, the user's own team with its score and place.
 * onCreate builds the list, wires the buttons, applies the theme and asks RankTeamApi for the
 * ranking. Each RankTeamApi callback is moved to the UI thread before it touches views. The user's
 * own team is only requested after a non-empty ranking has been added to rankList, because its
 * place is found by searching that list. Choosing a team in ChooseTeamDialog requests the user's
 * own team again.
 */
package com.app.brain.num.match

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.CoreSdk
import app.imagezoom.ColorUtil
import app.imagezoom.GameSettings
import app.util.DeviceUtil2
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.api.response.RankingTeamSelfResponse
import com.app.brain.num.match.databinding.NmCountryRankItemLayoutBinding
import com.app.brain.num.match.databinding.NmCountryRankLayoutBinding
import com.app.brain.num.match.dialog.ChooseTeamDialog
import com.app.config.ABTestConfig2

class CountryRankActivity : AppCompatActivity() {

    private lateinit var mViewBinding: NmCountryRankLayoutBinding
    /**
     * Lazy, so mViewBinding is only read on first use in onCreate, after the lateinit binding has
     * been assigned there.
     */
    private val recyclerView: RecyclerView by lazy { mViewBinding.recyclerView }

    /**
     * Backs both the adapter, which holds this same list, and the name lookup in applySelfRank, so
     * rows appear only after this list changes and the adapter is notified.
     */
    private val rankList = mutableListOf<RankingTeamRankResponse.Info>()

    private val adapter = InfoAdapter(rankList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = NmCountryRankLayoutBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        mViewBinding.ivBack.setOnClickListener { onBackClick(this, it) }
        mViewBinding.tvChooseTeam.setOnClickListener { onChooseTeamClick(this, it) }

        // Outside China the tip keeps the text from the layout; inside China it comes from
        // ABTestConfig2, with the given text as the fallback.
        if (CoreSdk.isInChina()) {
            mViewBinding.tvTip.text = ABTestConfig2.getString("country_rank_tip", "选择队伍后，通关到达一定阶段就能获得能量值")
        }

        // The button starts visible only if no team is chosen yet; applySelfRank and the dialog
        // listener hide it later.
        if (!RankTeamApi.hasChosenTeam()) {
            mViewBinding.tvChooseTeam.visibility = View.VISIBLE
        } else {
            mViewBinding.tvChooseTeam.visibility = View.GONE
        }

        applyTheme()
        requestRankList()
    }

    private fun applyTheme() {
        // The night flag is set from GameSettings before any ColorUtil color is read below.
        ColorUtil.isNightMode = GameSettings.isNight()
        applyStatusBarColor(ColorUtil.getBackgroundColor())

        runOnUiThread {
            // Both panels use the same drawable: y at night, x by day.
            val background = if (ColorUtil.isNightMode) R.drawable.y else R.drawable.x
            mViewBinding.llIndexTargetScore.setBackgroundResource(background)
            mViewBinding.llSelfTeam.setBackgroundResource(background)
            mViewBinding.clContent.setBackgroundColor(ColorUtil.getBackgroundColor())
            ColorUtil.setTextColorRecursive(mViewBinding.llIndexTargetScore, ColorUtil.getTextColor())
        }
    }

    /**
     * Replaces all system UI flags at once. From API 23 (M), day mode adds the light-status-bar
     * flag and night mode uses layout-stable instead. Older versions get only immersive-sticky and
     * hidden navigation.
     */
    private fun applyStatusBarColor(bgColor: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val build = Build.VERSION.SDK_INT
        window.statusBarColor = bgColor
        window.decorView.systemUiVisibility = if (build >= Build.VERSION_CODES.M) {
            if (!ColorUtil.isNightMode) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * Keeps only the night bits of uiMode and reports true only for UI_MODE_NIGHT_YES.
     */
    private fun isNightMode(newConfig: Configuration): Boolean {
        val currentNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    private fun requestRankList() {
        // The callback goes through onRankLoaded, which posts to the UI thread before rankList or
        // the adapter are touched.
        RankTeamApi.getRank { onRankLoaded(this, it) }
    }

    private fun onRankLoaded(activity: CountryRankActivity, data: RankingTeamRankResponse) {
        activity.runOnUiThread { appendRankData(data, activity) }
    }

    /**
     * Appends the items and announces positions 0 to size minus 1; for example, 20 items into an
     * empty list inserts rows 0–19. An empty response adds nothing and never requests the self
     * rank, so the header stays unfilled.
     */
    private fun appendRankData(data: RankingTeamRankResponse, activity: CountryRankActivity) {
        val items = data.data
        if (items.isNotEmpty()) {
            activity.rankList.addAll(items)
            activity.adapter.notifyItemRangeInserted(0, activity.rankList.size)

            requestSelfRank()
        }
    }

    private fun requestSelfRank() {
        RankTeamApi.getSelf { onSelfRankLoaded(this, it) }
    }

    private fun onSelfRankLoaded(activity: CountryRankActivity, data: RankingTeamSelfResponse) {
        activity.runOnUiThread { applySelfRank(data, activity) }
    }

    /**
     * Uses only the first entry. A non-empty answer marks the team as chosen and stores its score
     * as local energy. The place is the 1-based index of the first rankList entry whose name
     * equals the team: a match at index 4 shows R.string.F with 5. With no match, tvTeamRank keeps
     * its text.
     */
    private fun applySelfRank(data: RankingTeamSelfResponse, activity: CountryRankActivity) {
        val getData = data.data
        if (getData.isNotEmpty()) {
            val first = getData.first()

            activity.mViewBinding.tvTeamName.text = first.team
            activity.mViewBinding.tvTeamScore.text = first.score.toString()
            activity.mViewBinding.tvChooseTeam.visibility = View.GONE

            RankTeamApi.markTeamChosen()
            RankTeamApi.setLocalEnergy(first.score)

            val rankIndex = activity.rankList.indexOfFirst { it.name == first.team };
            if (rankIndex != -1) {
                activity.mViewBinding.tvTeamRank.text = getString(R.string.F, rankIndex + 1)
            }
        }
    }

    private fun onBackClick(activity: CountryRankActivity, view: View) {
        // Clicks that DeviceUtil2 reports as rapid are dropped, so quick repeat taps cannot finish
        // the activity twice.
        if (DeviceUtil2.isRapidClick()) {
            return
        }

        activity.finish()
    }

    private fun onChooseTeamClick(activity: CountryRankActivity, view: View) {
        // After a choice, the team is marked chosen and the button is hidden at once, then the
        // header is filled by a new self-rank request.
        ChooseTeamDialog(activity).setListener {
            RankTeamApi.markTeamChosen()
            activity.runOnUiThread { activity.mViewBinding.tvChooseTeam.visibility = View.GONE }
            activity.requestSelfRank()
        }.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The theme is read again from GameSettings, not from newConfig.
        applyTheme()
    }

    /**
     * Inner, so onBindViewHolder can call the activity's getString.
     */
    inner class InfoAdapter(private val infoList: List<RankingTeamRankResponse.Info>) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each holder binds its itemView only once, on first access, and reuses that binding.
             */
            private val bindingLazy: Lazy<NmCountryRankItemLayoutBinding> = lazy { NmCountryRankItemLayoutBinding.bind(itemView) }
            val binding: NmCountryRankItemLayoutBinding get() = bindingLazy.value
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = infoList[position]
            // The number is set on every row, even where a medal hides it.
            holder.binding.tvRank.text = getString(R.string.F, position + 1)
            // Places 1–3 show medal drawables b, d and f instead of the number. Holders are
            // recycled, so every branch sets both views' visibility.
            when (position) {
                0 -> {
                    holder.binding.ivMedal.visibility = View.VISIBLE
                    holder.binding.tvRank.visibility = View.GONE
                    holder.binding.ivMedal.setImageResource(R.drawable.b)
                }

                1 -> {
                    holder.binding.ivMedal.visibility = View.VISIBLE
                    holder.binding.tvRank.visibility = View.GONE
                    holder.binding.ivMedal.setImageResource(R.drawable.d)
                }

                2 -> {
                    holder.binding.ivMedal.visibility = View.VISIBLE
                    holder.binding.tvRank.visibility = View.GONE
                    holder.binding.ivMedal.setImageResource(R.drawable.f)
                }

                else -> {
                    holder.binding.tvRank.visibility = View.VISIBLE
                    holder.binding.ivMedal.visibility = View.GONE
                }
            }

            holder.binding.tvName.text = item.name
            holder.binding.tvValue.text = item.value.toString()
            // Only the last row hides its divider line.
            if (position == infoList.size - 1) {
                holder.binding.vLine.visibility = View.GONE
            } else {
                holder.binding.vLine.visibility = View.VISIBLE
            }

            // Colors are set on every bind, so rows bound after a theme change use the current
            // ColorUtil values.
            holder.binding.tvName.setTextColor(ColorUtil.getTextColor())
            holder.binding.tvValue.setTextColor(ColorUtil.getTextColor())
            holder.binding.tvRank.setTextColor(ColorUtil.getTextColor())
            holder.binding.vLine.setBackgroundColor(ColorUtil.getLineColor())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoAdapter.ViewHolder {
            val inflaterItemView =
                LayoutInflater.from(parent.context).inflate(R.layout.d, parent, false)
            return ViewHolder(inflaterItemView)
        }

        override fun getItemCount(): Int {
            return infoList.size
        }

    }
}
