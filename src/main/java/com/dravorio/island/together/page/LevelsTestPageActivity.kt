/*
 * Shows each encrypted challenge level file from the app assets as a tab holding a grid of level
 * buttons. On creation the page binds its pager and calls loadData. loadData lists the assets
 * under levels/, keeps names starting with challenge, decrypts each through readLevels to count
 * its levels, and sorts them. Back on the UI thread it builds one LevelsFragment per file, with
 * the name and count as arguments, and notifies the pager adapter. The tab indicator is built only
 * after that, since it reads the same mInfoList. A tapped level reaches this page through
 * OnLevelClickListener, which opens GamePageActivity with the file name and level.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.CoreSdk
import app.crypto.AesStringCipher
import app.model.LevelState
import app.util.DeviceUtil2
import app.util.FileUtils2
import app.util.SdkThreadDispatcher
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandLevelsTestPageActivityBinding
import com.dravorio.island.together.page.adapter.LevelsPageAdapter
import com.cyvanix.framework.tjbase.TJFragmentV4
import com.cyvanix.framework.ui.BaseTitleBar
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.json.JSONArray
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class LevelsTestPageActivity(context: Context) : PageActivity(context) {
    private val mViewBinding by lazy {
        LandLevelsTestPageActivityBinding.bind(
            pageWindows.layoutActivity
        )
    }
    /**
     * Filled off the UI thread in loadData and read on it afterwards for fragments and tab titles.
     * Entry order is the tab order.
     */
    private val mInfoList = mutableListOf<LevelInfo>()
    /**
     * Holds one fragment per entry of mInfoList, in the same order, so a tab index and a pager
     * position name the same file.
     */
    private val mFragmentList = mutableListOf<LevelsFragment>()
    private val mAdapter by lazy { LevelsPagerAdapter(mFragmentList, docker.supportFragmentManager) }

    /**
     * Returns the fragments already held in list rather than creating new ones, so the list must
     * be filled before notifyDataSetChanged is called.
     */
    inner class LevelsPagerAdapter(val list: List<TJFragmentV4>, supportFragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            // 返回 POSITION_NONE，使 notifyDataSetChanged 时重新创建页面
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return list.size
        }
    }

    /**
     * diff is the asset file name without .json, and size is the number of levels in its decrypted
     * array.
     */
    inner class LevelInfo(val diff: String, val size: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.x)
        mViewBinding.iconView.setOnClickListener {
            finish()
        }
        /**
         * The adapter is attached while mFragmentList is still empty; loadData fills the list
         * later and notifies the adapter.
         */
        mViewBinding.pager.adapter = mAdapter
        loadData()
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    normalColor = Color.GRAY
                    selectedColor = Color.BLACK
                    textSize = 18f
                    // Example: test_6_9 becomes test#6_9, then test#6x9, then test_6x9, so the
                    // underscore inside test_ is kept and every other one turns into x. Likewise
                    // challenge_2_5 becomes challengex2x5.
                    text = mInfoList[index].diff.replace("test_", "test#")
                        .replace("_", "x")
                        .replace("test#", "test_")
                    // Tapping a title moves the pager. ViewPagerHelper.bind below keeps the
                    // indicator in step with swipes.
                    setOnClickListener {
                        mViewBinding.pager.currentItem = index
                    }
                }
            }

            override fun getCount(): Int {
                return mInfoList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }

        }
        mViewBinding.indicator.navigator = commonNavigator
        ViewPagerHelper.bind(mViewBinding.indicator, mViewBinding.pager)
    }

    private fun loadData() {
        SdkThreadDispatcher.dispatch {
            // assets.list can return null. In that case the loop is skipped, and an empty list
            // still reaches the UI step below.
            val jsonFiles = context.assets.list("levels/")
            // 过滤并排序关卡文件名
            jsonFiles?.let { files ->
                for (e in files) {
                    // A file whose decryption returns null is skipped, so it gets no tab.
                    if (!e.startsWith("challenge")) continue
                    val array = readLevels(e.replace(".json", "")) ?: continue
                    val info = LevelInfo(e.replace(".json", ""), array.length())
                    mInfoList.add(info)
                }
                if (mInfoList.size > 1) {
                    // The sort keys assume names shaped like challenge_A_B, where A and B are
                    // whole numbers. Fewer parts, or parts that are not numbers, make the index or
                    // toInt throw inside this dispatched block.
                    mInfoList.sortWith { a, b ->
                        val c = a.diff.replace("challenge_", "").split("_")
                        val d = b.diff.replace("challenge_", "").split("_")

                        // 权重：以 challenge 开头时为第一个数字，否则为第一个数字 × 1000
                        val aWeight = if (a.diff.startsWith("challenge")) {
                            c[0].toInt()
                        } else {
                            c[0].toInt() * 1000
                        }
                        val bWeight = if (b.diff.startsWith("challenge")) {
                            d[0].toInt()
                        } else {
                            d[0].toInt() * 1000
                        }

                        // 排序值 = 第二个数字 × 权重
                        compareValues(c[1].toInt() * aWeight, d[1].toInt() * bWeight)
                    }
                }
            }
            // Fragments and views are touched here on the UI thread. The indicator is built last
            // because its adapter reads the size and titles of mInfoList.
            runOnUiThread {
                for (e in mInfoList) {
                    val f = LevelsFragment()
                    val bundle = Bundle()
                    // The fragment reads these keys in onInitView, not in onInitValue.
                    bundle.putString("diff", e.diff)
                    bundle.putInt("length", e.size)
                    f.arguments = bundle
                    f.listener = object : LevelsFragment.OnLevelClickListener {
                        override fun onItemClick(diff: String, info: LevelState) {
                            val intent = Intent(context, GamePageActivity::class.java)
                            intent.putExtra("type", diff)
                            intent.putExtra("level", info.level)
                            // Opens the game with the file name as type and the tapped level,
                            // using request code 1001.
                            startActivityForResult(intent, 1001)
                        }
                    }
                    mFragmentList.add(f)
                }
                mAdapter.notifyDataSetChanged()
                initIndicator()
            }
        }
    }

    companion object {
        /** The levels of the file levels/<name>.json, which GamePageActivity also reads. */
        fun readLevels(name: String): JSONArray? {
            // If the asset is missing under levels/, open throws and the exception goes to the
            // caller.
            val open = CoreSdk.context.assets.open("levels/${name}.json")
            val jsonString = FileUtils2.FileContents.readStreamText(open)
            open.close()
            // Returns null when decryption yields null. Otherwise the text must parse as a JSON
            // array, or the JSONArray constructor throws.
            val jsonContent = AesStringCipher.decryptString(jsonString, "Wec7kT88HsExhhLm") ?: return null
            return JSONArray(jsonContent)
        }
    }

    /**
     * Shows one level file as a grid of level entries, spanCount per row, and passes each tap,
     * together with its file name, to listener.
     */
    class LevelsFragment : TJFragmentV4() {
        var listener: OnLevelClickListener? = null
        /**
         * These defaults apply only when no arguments were set, because onInitView overwrites them
         * from the bundle.
         */
        var diff = "6_9"
        var length = 10
        val infos = mutableListOf<LevelState>()
        private val adapter by lazy {
            LevelsPageAdapter(diff, infos)
        }
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
            val view = inflater.inflate(R.layout.w, null)
            return view
        }

        private val spanCount = 5
        override fun onInitTitleBar(titleBar: BaseTitleBar) {
        }

        override fun onInitValue(bundle: Bundle?) {

        }

        override fun onResume() {
            super.onResume()
            // Rebuilds the entries on every resume.
            onLoadData()
        }

        override fun onInitView(baseView: View) {
            arguments?.let { b ->
                diff = b.getString("diff") ?: "6_9"
                length = b.getInt("length", 10)
            }
            val recyclerView = baseView.findViewById<RecyclerView>(R.id.v0)
            recyclerView.layoutManager = GridLayoutManager(context, spanCount)
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(SpacingDecoration())
            adapter.enabled = false
            adapter.setOnItemClickListener(object : LevelsPageAdapter.OnItemClickListener {
                override fun onItemClick(index: Int, info: LevelState) {
                    listener?.onItemClick(diff, info)
                }
            })
        }

        override fun onLoadData() {
            infos.clear()
            // Creates one LevelState for each index from 0 to length - 1, so a length of 0 gives
            // an empty grid.
            for (i in 0 until length) {
                infos.add(
                    LevelState(i)
                )
            }
            adapter.notifyDataSetChanged()
        }

        inner class SpacingDecoration : RecyclerView.ItemDecoration() {

            private val spacing = DeviceUtil2.dipToPxInt(8)
            /**
             * Holds the first position of the last row. Example: length 12 gives 12 - 2 = 10, and
             * length 10 gives 10 - 5 = 5, so a full last row starts spanCount positions before the
             * end.
             */
            private val lastRowStart =
                if ((length % spanCount == 0)) {
                    length - spanCount
                } else {
                    length - length % spanCount
                }

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Example with spanCount 5 and length 12: positions 0 to 4 get a double top gap,
                // and positions 10 and 11 get a bottom gap five times the spacing.
                val isFirstRow = position < spanCount
                val isLastRow = position >= lastRowStart
                val top = if (isFirstRow) spacing * 2 else spacing
                val bottom = if (isLastRow) spacing * 5 else spacing
                val left = if (position % spanCount == 0) {
                    spacing
                } else if ((position % spanCount) == (spanCount - 1)) {
                    spacing
                } else {
                    spacing
                }
                val right = spacing
                outRect.set(left, top, right, bottom)
            }
        }

        /**
         * Implemented by the host page, which opens the game for the tapped level.
         */
        interface OnLevelClickListener {
            fun onItemClick(diff: String, info: LevelState)
        }
    }
}
