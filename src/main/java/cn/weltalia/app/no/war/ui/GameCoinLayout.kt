/*
 * Shows the player's coin count in an inflated layout. It updates the count either directly from
 * CoinManager.getCoinText or with a short animation toward a new value. setCoin parses the number
 * currently shown as the starting point, then runs a ValueAnimator whose every frame writes
 * CoinManager.formatCoin of the animated value. Only one animation runs at a time, because each
 * new one cancels the previous one. Child views are found through a per-id cache.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.weltalia.app.no.war.R
import app.game.CoinManager

class GameCoinLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // Inflates with this layout as the parent, so the inflated views become its children and
        // R.id.F1 can be found through getCachedView.
        inflate(context, R.layout.n, this)
    }

    private var animator: ValueAnimator? = null

    /**
     * 清空缓存
     */
    fun clearViews() {
        viewCache.clear()
    }

    //按 id 查找子 View 并缓存
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    fun refreshCoinText() {
        val tvCoin: TextView = getCachedView(R.id.F1) as TextView
        tvCoin.text =CoinManager.getCoinText()
    }

    /**
     * 平滑动画更新金币文本
     * @param textView 目标TextView
     * @param toCoin 目标金币数量
     */
    private fun animateCoinText(textView: TextView, toCoin: Long) {
        // 获取当前显示的金币数量
        val fromCoin = try {
            // Reads back the shown text: "12k" becomes 12000 and "350" becomes 350. Any text that
            // does not parse starts the animation from 0.
            if (textView.text.contains("k")){
                Integer.parseInt(textView.text.toString().replace("k","")).toInt()*1000
            }else{
                Integer.parseInt(textView.text.toString()).toInt()
            }
        } catch (e: Exception) {
            0
        }

        // 取消之前的动画
        animator?.cancel()

        // 创建新的数值动画
        animator = ValueAnimator.ofInt(fromCoin, toCoin.toInt()).apply {
            // Duration is in milliseconds, so the count settles on the new value after 128 ms.
            duration = 128
            addUpdateListener { animation ->
                updateTextFromAnimator(textView, animation)
            }
        }.also { it.start() }
    }

    /**
     * 更新动画过程中的文本显示
     */
    private fun updateTextFromAnimator(textView: TextView, animation: ValueAnimator) {
        // The animator was built with ofInt, so every animated value is an Int.
        val animatedValue = animation.animatedValue as Int
        textView.text =CoinManager.formatCoin(animatedValue.toLong())
    }

    fun setCoin(coin: Long) {
        val tvCoin: TextView = getCachedView(R.id.F1) as TextView
        animateCoinText(tvCoin, coin)
    }
}
