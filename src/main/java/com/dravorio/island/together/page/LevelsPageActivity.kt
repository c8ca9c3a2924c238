/*
 * Shows a grid of 1000 levels for the game variant named by the "type" extra, ticking each level
 * whose key is stored in a Paper book, and opens GamePageActivity for a tapped level. Completion
 * flags are built on SdkThreadDispatcher and copied into mInfoList on the UI thread, where the
 * adapter reads them. A single level's flag is updated from two sources: the GamePageActivity
 * result for request 1001, and "update" events handled by the nested receiver. Each of these sets
 * one entry's checked value and refreshes only that item. A reset dialog clears stored progress
 * and rebuilds the whole list, and theme changes retint the header and redraw the grid.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.CoreSdk
import app.dialog2.ResetDialog
import app.dialog3.DialogFacade
import app.gesture.GameStore
import app.model.LevelState
import app.util.DeviceUtil2
import app.util.Logger
import app.util.SdkThreadDispatcher
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandLevelsPageActivityBinding
import com.dravorio.island.together.page.adapter.LevelsPageAdapter
import com.dravorio.island.together.theme.AppTheme
import config.tint
import event.Event
import event.EventBus
import event.EventListener
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

class LevelsPageActivity(context: Context) : AppPageActivity(context) {
    private val mViewBinding: LandLevelsPageActivityBinding by lazy {
        LandLevelsPageActivityBinding.bind(pageWindows.layoutActivity)
    }
    private val mInfoList = mutableListOf<LevelState>()
    /**
     * Column count; the same value drives the grid layout and the last-row calculation in
     * GridSpacingDecoration.
     */
    private var spanCount = if (DeviceUtil2.isLargeScreen()) 8 else 5
    private var type: String = ""
    /**
     * Lazy so that it captures type only after onCreate has read the extra. Touching it or book
     * before that point would bind them to the empty type for the activity's lifetime.
     */
    private val mInfoAdapter by lazy {
        LevelsPageAdapter(type, mInfoList)
    }
    /**
     * Holds one key per completed level, built by GameStore.levelKey(type, level); only key
     * presence is read here.
     */
    private val book: Book by lazy {
        Paper.book("levels_is_complete_" + type)
    }
    private val factory = LevelsUpdateReceiver()

    private var isFirstStart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        enableAnim(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.u)

        mViewBinding.backImageView.setOnClickListener {
            finish()
        }
        // A missing or empty type finishes the page before the loader, listeners and EventBus
        // registration are set up.
        type = intent.getStringExtra("type") ?: ""
        if (type.isEmpty()) {
            finish()
            return
        }
        mViewBinding.previousImageView.setOnClickListener {
            DialogFacade.RankingDialogFacade.showRankingDialog(
                getContext(),
                rankingCode = "levels_" + type,
                rankingName = "肝帝先锋榜"
            )
        }
        // Level lv is added at index lv, so list positions equal level numbers. The result and
        // event handlers rely on this to index mInfoList directly by level.
        SdkThreadDispatcher.dispatch {
            // The key list is fetched once, and each of the 1000 levels is then checked against
            // it.
            val keys = book.allKeys
            val loaded = mutableListOf<LevelState>()
            repeat(1000) { lv ->
                loaded.add(LevelState(lv).let {
                    it.checked = keys.contains(GameStore.levelKey(type, lv))
                    it
                })
            }
            runOnUiThread {
                mInfoList.clear()
                mInfoList.addAll(loaded)
                mInfoAdapter.notifyDataSetChanged()
                val level = GameStore.lastLevel(type)
                // Jumps to the last played level only when it is past 50. For example, 120 scrolls
                // item 120 into view, while 30 leaves the grid at the top.
                if (level > 50) {
                    mViewBinding.recyclerView.scrollToPosition(level)
                }
            }
        }
        mViewBinding.nextImageView.setOnClickListener {
            // Repeated fast taps are dropped so only one reset dialog opens.
            if (DeviceUtil2.isRapidClick()) return@setOnClickListener
            val dialog = ResetDialog(this)
            dialog
                .setOnConfirm {
                    // Progress for this type is cleared before the list is rebuilt from the book,
                    // so the rebuilt grid shows no stale ticks.
                    GameStore.clearProgress(type)
                    reloadData()
                    dialog.dismiss()
                }.show()
            onThemeChange(AppTheme.current)
        }
        // 设置标题
        mViewBinding.titleTextView.text =
            String.format(Locale.getDefault(), "关卡列表(%s)", type.replace("_", "x"))
        // 设置 RecyclerView
        mViewBinding.recyclerView.layoutManager = GridLayoutManager(getContext(), spanCount)
        // 添加网格间距
        mViewBinding.recyclerView.addItemDecoration(GridSpacingDecoration())

        // 设置适配器
        mViewBinding.recyclerView.adapter = mInfoAdapter
        mInfoAdapter.setOnItemClickListener(object : LevelsPageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, info: LevelState) {
                // The lock applies only while the adapter is enabled and versionCode is above
                // 130301; otherwise any level opens. A level above GameStore.unlockedLevel(type)
                // shows a toast instead of opening.
                if (mInfoAdapter.enabled && CoreSdk.instance.versionCode > 130301) {
                    if (info.level > GameStore.unlockedLevel(type)) {
                        DeviceUtil2.showToast("请先完成前方的关卡")
                        return
                    }
                }
                val intent = Intent(getContext(), GamePageActivity::class.java).apply {
                    putExtra("type", this@LevelsPageActivity.type)
                    putExtra("level", info.level)
                }
                // Request code 1001 ties this launch to onActivityResult, which reads back the
                // played level and whether it was completed.
                startActivityForResult(intent, 1001)
            }
        })
        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // Only settled scrolls are checked. If the list cannot move further down,
                // previousLayout fades out; otherwise it fades back in.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动时检查是否滚动到底部
                    if (!rv.canScrollVertically(1)) {
                        // 滚动到底部
                        mViewBinding.previousLayout.animate().alpha(0f)
                    } else {
                        // 未滚动到底部
                        mViewBinding.previousLayout.animate().alpha(1f)
                    }
                }
            }
        })
        // Paired with the unregister in onDestroy, so update events reach the page for as long as
        // it exists.
        EventBus.register(factory)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the game page, colors are reapplied before the played level is read back.
        if (requestCode == 1001) {
            onThemeChange(AppTheme.current)
            // The entry is flagged on the dispatcher thread, and only the item refresh is posted
            // to the UI thread. Null data changes nothing, and a missing level extra defaults to
            // index 0.
            SdkThreadDispatcher.dispatch {
                if (data != null) {
                    val isComplete = data.getBooleanExtra("isComplete", false)
                    val level = data.getIntExtra("level", 0)
                    mInfoList[level].checked = isComplete
                    runOnUiThread {
                        mInfoAdapter.notifyItemChanged(level)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(factory)
    }

    override fun onResume() {
        super.onResume()
        onThemeChange(AppTheme.current)
    }

    /**
     * Header icons and title take the primary color, and the two bottom layouts get dark or light
     * backgrounds. Every cell is then redrawn.
     */
    override fun onThemeChange(theme: AppTheme.Theme) {
        Logger.logLibInfo("LevelsPage", "[onThemeChange]:" + theme.name + "," + mViewBinding.backImageView.hashCode() + "," + theme.colors.primaryColor())
        mViewBinding.backImageView.tint(theme.colors.primaryColor())
        mViewBinding.nextImageView.tint(theme.colors.primaryColor())
        mViewBinding.previousImageView.tint(theme.colors.primaryColor())
        mViewBinding.titleTextView.setTextColor(theme.colors.primaryColor())
        if (AppTheme.isDarkMode()) {
            mViewBinding.previousLayout.setBackgroundResource(R.drawable.f0)
            mViewBinding.nextLayout.setBackgroundResource(R.drawable.i0)
        } else {
            mViewBinding.previousLayout.setBackgroundResource(R.drawable.e0)
            mViewBinding.nextLayout.setBackgroundResource(R.drawable.h0)
        }
        mInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Used after a reset; it queries the book once per level instead of taking a key snapshot, and
     * it does not scroll.
     */
    private fun reloadData() {
        SdkThreadDispatcher.dispatch {
            // The new list is built off the UI thread, then swapped in and the adapter notified
            // on the UI thread.
            val loaded = mutableListOf<LevelState>()
            repeat(1000) { lv ->
                loaded.add(LevelState(lv).let {
                    it.checked = book.contains(GameStore.levelKey(type, lv))
                    it
                })
            }
            runOnUiThread {
                mInfoList.clear()
                mInfoList.addAll(loaded)
                mInfoAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag limits the status-bar top padding on backLayout to the first attach.
        if (isFirstStart) {
            isFirstStart = false
            mViewBinding.backLayout.setPadding(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
        }
    }

    /**
     * 自定义 RecyclerView.ItemDecoration 类，用于添加网格间距
     */
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        val spacing = DeviceUtil2.dipToPxInt(8)
        /**
         * The first index of the final row of 1000 items. With 5 columns, 1000 % 5 is 0, so the
         * row is a full 5 and starts at 995; with 8 columns it starts at 992.
         */
        val lastRowStartIndex = 1000 - ((1000 % spanCount).let {
            if (it == 0) spanCount else 1000 % spanCount
        })

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val isFirstRow = position < 5
            val isLastRow = position >= lastRowStartIndex
            // 顶部空站
            val topSpacing = if (isFirstRow) spacing * 2 else spacing
            // 底部空站
            val bottomSpacing = if (isLastRow) spacing * 5 else spacing
            if (position % spanCount != 0) {
                val column = position % spanCount
                val lastColumn = spanCount - 1
            }
            // Each side gets one spacing, the first row gets double top spacing, and the last row
            // gets five times the bottom spacing. For example, spacing 24px gives top 48 and
            // bottom 120.
            outRect.set(spacing, topSpacing, spacing, bottomSpacing)
        }
    }

    inner class LevelsUpdateReceiver : EventListener() {
        override fun onGetNameSpace(): String {
            return "levels"
        }

        /**
         * Only events named "update" are acted on. The work is moved onto SdkThreadDispatcher
         * rather than run on the delivering thread.
         */
        override fun onReceive(msg: Event) {
            when (msg.name) {
                "update" -> SdkThreadDispatcher.dispatch {
                    handleUpdateMessage(msg, this@LevelsPageActivity)
                }
            }
        }

        private fun handleUpdateMessage(message: Event, pageActivity: LevelsPageActivity) {
            applyLevelCompletion(message, pageActivity)
        }

        private fun applyLevelCompletion(
            message: Event,
            pageActivity: LevelsPageActivity
        ) {
            // The event's level is used directly as the list index, and its isComplete flag
            // overwrites that entry. The write happens off the UI thread, and the single-item
            // refresh is posted back to it.
            val isComplete = message.getBoolean("isComplete")
            val level = message.getInt("level")
            pageActivity.mInfoList[level].checked = isComplete
            pageActivity.runOnUiThread {
                refreshLevelItem(pageActivity, level)
            }
        }

        /**
         * Forwards through notifyLevelItemChanged to the adapter's notifyItemChanged for that one
         * position.
         */
        private fun refreshLevelItem(pageActivity: LevelsPageActivity, level: Int) {
            notifyLevelItemChanged(pageActivity, level)
        }

        private fun notifyLevelItemChanged(
            pageActivity: LevelsPageActivity,
            level: Int
        ) {
            pageActivity.mInfoAdapter.notifyItemChanged(level)
        }

    }
}
