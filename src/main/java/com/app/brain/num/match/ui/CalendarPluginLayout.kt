/*
 * Shows the current calendar date in a card, along with a label that reflects the game saved under
 * that date in the Paper book. Clicking the label starts that date's game unless the saved game is
 * complete. The view binds its inflated layout once and fills it in the constructor when not in
 * the layout editor; refresh reruns the same lookup and applyTheme recolors text and background.
 * Clicks reach the host only after setOnCalendarPluginListener, since each handler calls the
 * listener through a null-safe call.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import app.imagezoom.ColorUtil
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmCalendarPluginLayoutBinding
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.CalendarInfo
import io.paperdb.Book
import io.paperdb.Paper

class CalendarPluginLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * 游戏开始监听
     */
    interface OnStartGameListener {
        fun onStartGame(date: String)
    }

    /**
     * 存储配置集合
     */
    private val paperConfig: Book by lazy {
        Paper.book("game_config")
    }

    private var listener: OnStartGameListener? = null
    /**
     * Inflating with this as root attaches the layout's views to this layout, which the binding
     * then wraps.
     */
    private val binding = NmCalendarPluginLayoutBinding.bind(inflate(context, R.layout.c, this))

    init {
        if (!isInEditMode) {
            refreshView()
        }
    }

    /**
     * 设置监听
     */
    fun setOnCalendarPluginListener(listener: OnStartGameListener) {
        this.listener = listener
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        refreshView()
    }

    /**
     * 刷新数据
     */
    private fun refreshView() {
        // The displayed short date and the storage key both come from this one CalendarInfo
        // result.
        val info = CalendarInfo.getInfo()
        val date = info.getFormattedDate()
        binding.labelTwo.text = info.getShortDate()
        // Keyed by the formatted date. No record or a null read shows R.string.o, and an
        // unfinished game shows R.string.l; both start the game on click. A complete game shows
        // R.string.k and clears the click listener.
        when (paperConfig.contains(date)) {
            true -> {
                val it = paperConfig.read<GameArchiveInfo>(date)
                when (it != null) {
                    true -> {
                        when (it.isComplete()) {
                            false -> {
                                binding.labelOne.setText(R.string.l)
                                binding.labelOne.setOnClickListener {
                                    // The listener is read at click time, so one set after the
                                    // refresh still receives the click.
                                    listener?.onStartGame(date)
                                }
                            }

                            true -> {
                                binding.labelOne.setText(R.string.k)
                                binding.labelOne.setOnClickListener(null)
                            }
                        }
                    }

                    else -> {
                        binding.labelOne.setText(R.string.o)
                        binding.labelOne.setOnClickListener {
                            listener?.onStartGame(date)
                        }
                    }
                }
            }

            else -> {
                binding.labelOne.setText(R.string.o)
                binding.labelOne.setOnClickListener {
                    listener?.onStartGame(date)
                }
            }
        }
    }


    /**
     * 应用主题颜色
     */
    fun applyTheme() {
        val colorUtil = ColorUtil
        // Text color goes through ColorUtil's recursive helper on the root layout, and the card
        // color becomes the root layout's background.
        colorUtil.setTextColorRecursive(binding.rootLayout, colorUtil.getTextColor())
        binding.rootLayout.setBackgroundColor(colorUtil.getCardColor())
    }
}
