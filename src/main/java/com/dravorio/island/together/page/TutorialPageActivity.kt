/*
 * Runs a five-step tutorial in which each step loads a small UserGameConfig of islands and bridges
 * into the GameView, sets new texts and sends begin and complete events through AppEventTracker.
 * onCreate sets the layout and starts step1. Each later step is reached through subtitleText,
 * which acts as a next button, and titleText goes back one step from step2 onwards. Each step
 * rewrites the same views through mViewBinding and replaces both click handlers, so a button only
 * ever leads to the neighbours of the current step. The last step opens CompleteDialog, and
 * confirming it finishes the page.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandTutorialPageLayoutBinding
import com.dravorio.island.together.dialog.CompleteDialog
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.ui.GameView
import app.report.AppEventTracker
import app.gesture.LandSettings
import app.util.DeviceUtil2 as DeviceUtil

class TutorialPageActivity(
    context: Context
) : PageActivity(context) {

    /**
     * Created on first use from pageWindows.layoutActivity, so it must not be read before onCreate
     * has set the content view; every step reads and rewrites the same views through this one
     * binding.
     */
    private val mViewBinding by lazy {
        LandTutorialPageLayoutBinding.bind(pageWindows.layoutActivity)
    }

    /**
     * Lets onAttachedToWindow apply the status-bar padding only on the first attach.
     */
    private var isFirstStart = true
    /**
     * Used only by vibrate; fetched once at construction from the Context given to the page.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * In the first step the board is loaded and mIsComplete is set at once, so the next button is
     * enabled right away and no game listener is installed; titleText, the back button of later
     * steps, is hidden here.
     */
    private fun step1() {
        AppEventTracker.dispatchEvent(
            "umeng", "land_tutorial", mapOf("step" to "begin_1"))
        mViewBinding.secondText.setText(R.string.tutorial_title_1)
        mViewBinding.firstText.setText(R.string.tutorial_desc_1)
        mViewBinding.titleText.visibility = View.GONE
        mViewBinding.subtitleText.setText(R.string.tutorial_next)

        // The same three bridges go into both bridgeList and baseBridgeList, while steps 2, 3 and
        // 5 fill only baseBridgeList.
        val config = UserGameConfig("tutorial_1", 5, 5).apply {
            islandList.add(GameIsland(2))
            islandList.add(GameIsland(10))
            islandList.add(GameIsland(12))
            islandList.add(GameIsland(14))
            bridgeList.add(GameBridge(2, 12, 2))
            bridgeList.add(GameBridge(10, 12, 1))
            bridgeList.add(GameBridge(12, 14, 1))

            baseBridgeList.add(GameBridge(2, 12, 2))
            baseBridgeList.add(GameBridge(10, 12, 1))
            baseBridgeList.add(GameBridge(12, 14, 1))
        }
        mViewBinding.gameView.setConfig(config, false)
        mViewBinding.gameView.mIsComplete = true
        // The rapid-click check drops repeated taps so a double tap cannot skip a step; complete_1
        // is sent after step2 has already sent begin_2.
        mViewBinding.subtitleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step2()
            AppEventTracker.dispatchEvent(
                "umeng", "land_tutorial", mapOf("step" to "complete_1"))
        }
        mViewBinding.subtitleText.alpha = 1f
        mViewBinding.subtitleText.isClickable = true
    }

    /**
     * titleText is shown again and wired back to step1, and the next button starts dimmed to 0.5
     * alpha and unclickable until GameView calls onComplete on the listener set below.
     */
    private fun step2() {
        AppEventTracker.dispatchEvent(
            "umeng", "land_tutorial", mapOf("step" to "begin_2"))
        mViewBinding.secondText.setText(R.string.tutorial_title_2)
        mViewBinding.firstText.setText(R.string.tutorial_desc_2)
        mViewBinding.titleText.visibility = View.VISIBLE
        mViewBinding.subtitleText.setText(R.string.tutorial_next)

        val config = UserGameConfig("tutorial_2", 5, 5).apply {
            islandList.add(GameIsland(10))
            islandList.add(GameIsland(12))
            islandList.add(GameIsland(14))

            baseBridgeList.add(GameBridge(10, 12, 1))
            baseBridgeList.add(GameBridge(12, 14, 1))
        }
        mViewBinding.gameView.setConfig(config, false)
        mViewBinding.gameView.setOnGameListener(object : GameView.OnGameListener {
            // This callback is the only path that unlocks the next button in this step: it
            // restores full alpha and clickability and logs complete_2.
            override fun onComplete() {
                mViewBinding.subtitleText.alpha = 1f
                mViewBinding.subtitleText.isClickable = true
                AppEventTracker.dispatchEvent(
                    "umeng", "land_tutorial", mapOf("step" to "complete_2"))
            }

            override fun onTipAt(x: Float, y: Float) {

            }

        })
        // This replaces the handler from step1, so the same button now leads to step3.
        mViewBinding.subtitleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step3()
        }
        mViewBinding.titleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step1()
        }
        // The button is dimmed last, after the handlers are attached, so it stays locked until
        // onComplete runs.
        mViewBinding.subtitleText.alpha = 0.5f
        mViewBinding.subtitleText.isClickable = false
    }

    /**
     * Step 3 follows the same pattern as step2 with a new config: back returns to step2, and next
     * stays locked until the board reports completion.
     */
    private fun step3() {
        AppEventTracker.dispatchEvent(
            "umeng", "land_tutorial", mapOf("step" to "begin_3"))
        mViewBinding.secondText.setText(R.string.tutorial_title_3)
        mViewBinding.firstText.setText(R.string.tutorial_desc_3)

        val config = UserGameConfig("tutorial_3", 5, 5).apply {
            islandList.add(GameIsland(2))
            islandList.add(GameIsland(10))
            islandList.add(GameIsland(12))
            islandList.add(GameIsland(14))

            baseBridgeList.add(GameBridge(2, 12, 1))
            baseBridgeList.add(GameBridge(10, 12, 2))
            baseBridgeList.add(GameBridge(12, 14, 2))
        }
        mViewBinding.subtitleText.setText(R.string.tutorial_next)
        mViewBinding.gameView.setConfig(config, false)
        mViewBinding.gameView.setOnGameListener(object : GameView.OnGameListener {
            override fun onComplete() {
                mViewBinding.subtitleText.alpha = 1f
                mViewBinding.subtitleText.isClickable = true
                AppEventTracker.dispatchEvent(
                    "umeng", "land_tutorial", mapOf("step" to "complete_3"))
            }

            override fun onTipAt(x: Float, y: Float) {

            }

        })
        mViewBinding.titleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step2()
        }
        mViewBinding.subtitleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step4()
        }
        mViewBinding.subtitleText.alpha = 0.5f
        mViewBinding.subtitleText.isClickable = false
    }

    /**
     * Like step1, step 4 unlocks the next button at once and sets mIsComplete, and it also shows
     * pictureView with a pop-in; both exits hide pictureView again so it does not carry into step3
     * or step5.
     */
    private fun step4() {
        AppEventTracker.dispatchEvent(
            "umeng", "land_tutorial", mapOf("step" to "begin_4_2"))
        mViewBinding.secondText.setText(R.string.tutorial_title_4)
        mViewBinding.firstText.setText(R.string.tutorial_desc_4)
        val config = UserGameConfig("tutorial_4", 5, 5).apply {
            islandList.add(GameIsland(16))
            islandList.add(GameIsland(6))
            islandList.add(GameIsland(8))
            islandList.add(GameIsland(18))

            baseBridgeList.add(GameBridge(6, 8, 2))
            baseBridgeList.add(GameBridge(16, 18, 1))

            bridgeList.add(GameBridge(6, 8, 2))
            bridgeList.add(GameBridge(16, 18, 1))
        }
        mViewBinding.pictureView.visibility = View.VISIBLE
        // The view starts invisible at 0.3 scale; after a 300 ms delay it fades in and grows to
        // full size over 380 ms.
        mViewBinding.pictureView.alpha = 0f
        mViewBinding.pictureView.scaleX = 0.3f
        mViewBinding.pictureView.scaleY = 0.3f
        mViewBinding.pictureView.animate()
            .setStartDelay(300)
            .alpha(1f)
            .scaleX(1f)
            .setDuration(380)
            .scaleY(1f)
        mViewBinding.subtitleText.setText(R.string.tutorial_next)
        mViewBinding.gameView.setConfig(config, false)
        mViewBinding.gameView.mIsComplete = true
        mViewBinding.subtitleText.alpha = 1f
        mViewBinding.subtitleText.isClickable = true
        mViewBinding.titleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            mViewBinding.pictureView.visibility = View.GONE
            step3()
        }
        mViewBinding.subtitleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            AppEventTracker.dispatchEvent(
                "umeng", "land_tutorial", mapOf("step" to "complete_3"))
            mViewBinding.pictureView.visibility = View.GONE
            step5()
        }
    }

    /**
     * In the last step the next button reads tutorial_complete, and onTipAt triggers vibrateError;
     * once the button is unlocked it opens CompleteDialog instead of another step.
     */
    private fun step5() {
        AppEventTracker.dispatchEvent(
            "umeng", "land_tutorial", mapOf("step" to "begin_5"))
        mViewBinding.secondText.setText(R.string.tutorial_title_5)
        mViewBinding.firstText.setText(R.string.tutorial_desc_5)

        val config = UserGameConfig("tutorial_3", 5, 5).apply {
            islandList.add(GameIsland(2))
            islandList.add(GameIsland(10))
            islandList.add(GameIsland(12))
            islandList.add(GameIsland(14))
            islandList.add(GameIsland(22))
            islandList.add(GameIsland(24))

            baseBridgeList.add(GameBridge(2, 12, 1))
            baseBridgeList.add(GameBridge(10, 12, 2))
            baseBridgeList.add(GameBridge(12, 14, 1))
            baseBridgeList.add(GameBridge(22, 24, 1))
            baseBridgeList.add(GameBridge(14, 24, 2))
        }
        mViewBinding.subtitleText.setText(R.string.tutorial_complete)
        mViewBinding.gameView.setConfig(config, false)
        mViewBinding.gameView.setOnGameListener(object : GameView.OnGameListener {
            override fun onComplete() {
                mViewBinding.subtitleText.alpha = 1f
                mViewBinding.subtitleText.isClickable = true
                AppEventTracker.dispatchEvent(
                    "umeng", "land_tutorial", mapOf("step" to "complete_4"))
            }

            // The coordinates are ignored; any tip report only triggers the short error vibration.
            override fun onTipAt(x: Float, y: Float) {
                vibrateError()
            }

        })
        mViewBinding.titleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            step4()
        }
        mViewBinding.subtitleText.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            // Confirming first dismisses the dialog and then finishes this page.
            val dialog = CompleteDialog(this@TutorialPageActivity, true)
            dialog.setOnConfirmClick {
                dialog.dismiss()
                finish()
            }
            dialog.show(0L, false)
        }
        mViewBinding.subtitleText.alpha = 0.5f
        mViewBinding.subtitleText.isClickable = false
    }

    /**
     * 震动
     * duration：震动持续时间,单位是毫秒
     * amplitude：震动的强度。必须是1到255之间的值,或者是VibrationEffect.DEFAULT_AMPLITUDE
     */
    private fun vibrate(duration: Long, amplitude: Int) {
        // Returns silently when LandSettings.isShockOn is false, and nothing happens either when
        // the device reports no vibrator.
        if (!LandSettings.isShockOn) return
        if (vibrator.hasVibrator()) {
            // On API 26 and up a one-shot effect uses the given amplitude, while the older branch
            // has no amplitude and ignores it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 后通过 VibrationEffect 提供更丰富的震动效果
                val vibrationEffect = VibrationEffect.createOneShot(duration, amplitude)
                vibrator.vibrate(vibrationEffect)
            } else {
                // Android 8.0 以下使用旧机制
                val pattern = longArrayOf(0, duration)
                vibrator.vibrate(pattern, -1)
            }
        }
    }

    private fun vibrateError() {
        // Vibrates for 180 ms at the device's default strength.
        vibrate(180L, VibrationEffect.DEFAULT_AMPLITUDE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstStart) {
            isFirstStart = false
            // The top padding equals the status bar height so the content starts below it;
            // setPadding also resets left, right and bottom to 0.
            mViewBinding.containerLayout.setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before step1 first touches the lazy binding.
        setContentView(R.layout.land_tutorial_page_layout)
        // iconView closes the page from any step, with the same rapid-click guard as the other
        // buttons.
        mViewBinding.iconView.setOnClickListener {
            if (DeviceUtil.isRapidClick()) return@setOnClickListener
            finish()
        }
        step1()
    }
}
