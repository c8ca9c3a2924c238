/*
 * Start screen: an arc list of board sizes, buttons to play or browse levels, a settings icon with
 * a red dot, and debug-only test levels. The chosen list position is stored in
 * LandSettings.lastLevels on play and restored when the list is filled. Theme changes recolor the
 * settings icon and list. A "challenge" event on "startPage" opens ChallengePageActivity.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.dialog2.SettingDialog2
import app.gesture.LandSettings
import app.model.TextHolder
import app.util.DeviceUtil2
import app.core.CoreSdk
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandIndexPageActivityBinding
import com.dravorio.island.together.theme.AppTheme
import config.tint
import event.Event
import event.EventBus
import event.EventListener

class IndexPageActivity(context: Context) : AppPageActivity(context) {

    private val mViewBinding: LandIndexPageActivityBinding by lazy {
        LandIndexPageActivityBinding.bind(pageWindows.layoutActivity)
    }
    /**
     * Each pair is shown as "AxB", for example intArrayOf(8, 12) becomes "8x12". The list position
     * of an entry is the value stored in LandSettings.lastLevels.
     */
    private val arrayType = arrayOf(
        intArrayOf(6, 9),
        intArrayOf(7, 10),


        intArrayOf(8, 12),
        intArrayOf(9, 13),

        intArrayOf(10, 15),
        intArrayOf(11, 16),

        intArrayOf(12, 18),
        intArrayOf(13, 19),

        intArrayOf(14, 21),
        intArrayOf(15, 23),

        intArrayOf(30, 30),
        intArrayOf(35, 35),
        intArrayOf(50, 50)
    )
    private val levelTypeList: MutableList<TextHolder> = ArrayList<TextHolder>()
    private val challengeMessageReceiver = ChallengeMessageReceiver()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_index_page_activity)
        mViewBinding.contentLayout.setOnClickListener {
            val textHolder = mViewBinding.arcSelectList.getSelectInfo()
            // The position is saved only when starting a game, not when opening the levels page.
            LandSettings.lastLevels = mViewBinding.arcSelectList.getPosition()
            val intent = Intent(context, GamePageActivity::class.java)
            // The selected size text, escaped, travels to the game page under "type". The levels
            // page below receives it the same way.
            intent.putExtra("type", textHolder.getEscapedText())
            startActivity(intent)
        }
        mViewBinding.levelsLayout.setOnClickListener {
            val textHolder = mViewBinding.arcSelectList.getSelectInfo()
            val intent = Intent(context, LevelsPageActivity::class.java)
            intent.putExtra("type", textHolder.getEscapedText())
            startActivity(intent)
        }
        // The dot follows the stored setting here and again in onResume.
        mViewBinding.redDotImageView.isShowDot = LandSettings.isReadDotSetting
        mViewBinding.redDotImageView.setOnClickListener {
            // The dot is hidden locally before the settings dialog opens.
            mViewBinding.redDotImageView.isShowDot = false
            val settingDialog2 = SettingDialog2(this)
            settingDialog2.setupView()
        }
        // The test-levels entry shows only in debug builds.
        mViewBinding.buttonsLayout.isVisible = CoreSdk.isDebug()
        mViewBinding.buttonsLayout.setOnClickListener {
            startActivity(LevelsTestPageActivity::class.java)
        }
        initLevelTypeData()
        EventBus.register(challengeMessageReceiver)

    }

    /**
     * Called by AppPageActivity after creation and on each "changeTheme" event.
     */
    override fun onThemeChange(theme: AppTheme.Theme) {
        mViewBinding.redDotImageView.tint(theme.palette.iconColor)
        mViewBinding.arcSelectList.applyTheme(theme)
    }

    private fun initLevelTypeData() {
        for (size in arrayType) {
            val textHolder = TextHolder()
            textHolder.text = "${size[0]}x${size[1]}"
            levelTypeList.add(textHolder)
        }
        mViewBinding.arcSelectList.setData(levelTypeList)

        // Called after setData, so the saved position refers to entries already loaded.
        mViewBinding.arcSelectList.setLocation(LandSettings.lastLevels)
    }

    /**
     * Guards the margin setup so it runs only once, even if the page is attached to the window
     * again.
     */
    private var isFirstStart = true
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            val layoutParams =
                mViewBinding.redDotImageView.layoutParams as ConstraintLayout.LayoutParams
            // The top margin equals the status bar height, which keeps both images below the
            // status bar.
            layoutParams.setMargins(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
            mViewBinding.redDotImageView.layoutParams = layoutParams
            val layoutParams1 =
                mViewBinding.logoImageView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams1.setMargins(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
            mViewBinding.logoImageView.layoutParams = layoutParams1

        }
    }

    inner class ChallengeMessageReceiver : EventListener() {
        override fun onGetNameSpace(): String {
            return "startPage"
        }

        override fun onReceive(receivedEvent: Event) {
            // Other event names on "startPage" are ignored here.
            if (receivedEvent.name == "challenge") {
                startActivity(ChallengePageActivity::class.java)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the dot on return, so changes made while away, such as in the settings dialog,
        // show up.
        mViewBinding.redDotImageView.isShowDot = LandSettings.isReadDotSetting
    }

    override fun onDestroy() {
        // Only this receiver is removed here. The theme receiver is removed by AppPageActivity in
        // super.onDestroy.
        EventBus.unregister(challengeMessageReceiver)
        super.onDestroy()
    }

}
