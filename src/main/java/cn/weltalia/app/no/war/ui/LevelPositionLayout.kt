/*
 * Shows the current level number and the two after it, and lets the player pick one of three level
 * types by tapping three images. Each tap stores the chosen type in LevelManager and then calls
 * refreshLevelViews, which redraws the numbers, the type images and the M1 background. While base
 * levels remain, the type row I0 stays hidden. onWindowFocusChanged refreshes when focus returns
 * and, if the tip preference allows it, fades in O1 and bobs it with translateAnimator; losing
 * focus cancels that animation. Every child lookup goes through findCachedView, which caches views
 * by id in viewCache.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.game.PrefKey
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.LevelConfigInfo
import cn.weltalia.app.no.war.utils.LevelManager
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.framework.utils.Tools
import com.cyvanix.framework.utils.onEnd

class LevelPositionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by findCachedView, keyed by view id; clearViewCache empties it so the next lookup
     * searches the hierarchy again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 布局动画
     */
    private val translateAnimator: ObjectAnimator by lazy {
        // Created on first access, after init has inflated O1; it moves O1's translationY from -10
        // to 0, while duration, repeats and interpolator are set each time in
        // onWindowFocusChanged.
        ObjectAnimator.ofFloat(
            findCachedView<TextView>(R.id.O1),
            "translationY",
            *floatArrayOf(-10f, 0f)
        )
    }

    /**
     * Inflating must come before refreshLevelViews and the listener setup, because both look up
     * children with !! and would throw on a missing view.
     */
    init {
        //加载布局
        View.inflate(context, R.layout.r, this)
        // 刷新级别视图
        refreshLevelViews()

        findCachedView<RoundedImageView>(R.id.Y)!!.setOnClickListener { onLevel1Click(it) }
        findCachedView<RoundedImageView>(R.id.Z)!!.setOnClickListener { onLevel2Click(it) }
        findCachedView<RoundedImageView>(R.id.a0)!!.setOnClickListener { onLevel3Click(it) }

    }
    //点击监听
    private fun onLevel1Click(v: View) {
        // When Tools.cantOnclik() returns true the tap is dropped, and neither the stored type nor
        // the views change.
        if (Tools.cantOnclik()) return
        // The type is stored before the refresh so that refreshLevelViews reads the new value from
        // LevelManager.
        LevelManager.setLevelType(LevelConfigInfo.LEVEL_1)
        refreshLevelViews()
    }
    //点击监听
    private fun onLevel2Click(v: View) {
        if (Tools.cantOnclik()) return
        LevelManager.setLevelType(LevelConfigInfo.LEVEL_2)
        refreshLevelViews()
    }
    //点击监听
    private fun onLevel3Click(v: View) {
        if (Tools.cantOnclik()) return
        LevelManager.setLevelType(LevelConfigInfo.LEVEL_3)
        refreshLevelViews()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //findViewById 缓存优化
    open fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T?
    }

    fun refreshLevelViews() {
        // The layout preview returns before LevelManager is queried and shows the inflated XML
        // unchanged.
        if(isInEditMode)return
        val levelIndex = LevelManager.getLevelIndex() //当前关卡号
        val levelLayout = findCachedView<LinearLayoutCompat>(R.id.W0)!!
        // Index 0 hides the number row but keeps its space, because INVISIBLE is used rather than
        // GONE.
        if (levelIndex == 0) {
            // 隐藏关卡
            levelLayout.visibility = INVISIBLE
        } else {
            // 显示关卡
            levelLayout.visibility = VISIBLE
        }
        // For example, levelIndex 4 fills the three labels with 4, 5 and 6.
        findCachedView<TextView>(R.id.L1)!!.text = levelIndex.toString()
        findCachedView<TextView>(R.id.M1)!!.text = (levelIndex + 1).toString()
        findCachedView<TextView>(R.id.N1)!!.text = (levelIndex + 2).toString()
        // O1 is hidden on every refresh; only onWindowFocusChanged makes it visible again.
        findCachedView<TextView>(R.id.O1)!!.visibility = INVISIBLE

        val levelType = LevelManager.getLevelType()
        val hasMoreBaseLevels = LevelManager.hasMoreBaseLevels()
        // While base levels remain, I0 is hidden and M1 gets background Q, the same as LEVEL_1.
        if (hasMoreBaseLevels) {
            findCachedView<LinearLayoutCompat>(R.id.I0)!!.visibility = GONE
            findCachedView<TextView>(R.id.M1)!!.setBackgroundResource(R.drawable.Q)
        } else {
            findCachedView<LinearLayoutCompat>(R.id.I0)!!.visibility = VISIBLE
            // A type other than LEVEL_1 to LEVEL_3 leaves the images and the M1 background as they
            // were.
            when (levelType) {
                LevelConfigInfo.LEVEL_1 -> {
                    findCachedView<RoundedImageView>(R.id.Y)!!.setImageResource(R.drawable.m1)
                    findCachedView<RoundedImageView>(R.id.Z)!!.setImageResource(R.drawable.n1)
                    findCachedView<RoundedImageView>(R.id.a0)!!.setImageResource(R.drawable.q1)

                    findCachedView<TextView>(R.id.M1)!!.setBackgroundResource(R.drawable.Q)
                }

                LevelConfigInfo.LEVEL_2 -> {

                    findCachedView<RoundedImageView>(R.id.Y)!!.setImageResource(R.drawable.l1)
                    findCachedView<RoundedImageView>(R.id.Z)!!.setImageResource(R.drawable.o1)
                    findCachedView<RoundedImageView>(R.id.a0)!!.setImageResource(R.drawable.q1)
                    findCachedView<TextView>(R.id.M1)!!.setBackgroundResource(R.drawable.R)
                }

                LevelConfigInfo.LEVEL_3 -> {
                    findCachedView<RoundedImageView>(R.id.Y)!!.setImageResource(R.drawable.l1)
                    findCachedView<RoundedImageView>(R.id.Z)!!.setImageResource(R.drawable.n1)
                    findCachedView<RoundedImageView>(R.id.a0)!!.setImageResource(R.drawable.p1)
                    findCachedView<TextView>(R.id.M1)!!.setBackgroundResource(R.drawable.S)
                }
            }
            //如果不再显示提示则隐藏
            if (!(PrefKey.CAN_SHOW_LEVEL_TYPE_TIP.value() as Boolean)) {
                // Cancelling as well stops a running animation from moving the tip after it is
                // hidden.
                findCachedView<TextView>(R.id.O1)!!.visibility = INVISIBLE
                if (translateAnimator.isRunning) {
                    translateAnimator.cancel()
                }
            }
        }
    }

    /**
     * 窗口状态改变
     * @param hasWindowFocus Boolean 是否有焦点
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // The refresh runs first because it hides O1; the block below may then show O1 again.
            refreshLevelViews()
            val hasMoreBaseLevels = LevelManager.hasMoreBaseLevels()
            if (!hasMoreBaseLevels) {
                //如果可以显示就打开
                if (PrefKey.CAN_SHOW_LEVEL_TYPE_TIP.value() as Boolean) {
                    // O1 starts fully transparent so that animate() fades it in to alpha 1.
                    findCachedView<TextView>(R.id.O1)!!.visibility = VISIBLE
                    findCachedView<TextView>(R.id.O1)!!.alpha = 0f
                    findCachedView<TextView>(R.id.O1)!!.animate().alpha(1f)
                    // A run still in progress is cancelled so that the new one starts from its
                    // beginning.
                    if (translateAnimator.isRunning) {
                        translateAnimator.cancel()
                    }
                    translateAnimator.duration = 520
                    // With 30 repeats in REVERSE mode, O1 makes 31 passes of 520 ms each (about 16
                    // s), and the last pass runs forward and ends at 0.
                    translateAnimator.repeatCount = 30
                    translateAnimator.repeatMode = ValueAnimator.REVERSE
                    translateAnimator.interpolator = OvershootInterpolator()
                    // When the bobbing finishes, O1 fades to alpha 0 but stays VISIBLE.
                    translateAnimator.onEnd {
                        findCachedView<TextView>(R.id.O1)!!.animate().alpha(0f)
                    }
                    translateAnimator.start()
                }
            }
        } else {
            // Losing focus stops the bobbing wherever it is.
            translateAnimator.cancel()
        }
    }
}
