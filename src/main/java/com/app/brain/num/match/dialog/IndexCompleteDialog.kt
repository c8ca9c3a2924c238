/*
 * Shows the end-of-game result with positive and negative buttons, a score counter, best scores,
 * game info and a gift icon that is only sometimes shown. initContent wires the buttons and
 * decides whether the gift appears; show() then pulses the icon if it is visible, and dismiss()
 * cancels the pulse. The caller fills in the result with showResult after construction. showResult
 * picks the target-score or plain text format, starts the confetti only for a target score, and
 * counts the score up from 0. Both buttons dismiss the dialog first and then call the matching
 * CompleteListener method.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import app.imagezoom.GameSettings
import app.report.AppEventTracker
import com.app.ad.AppAd
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogIndexCompleteLayoutBinding
import com.app.brain.num.match.info.GameInfo
import com.app.brain.num.match.ui.ConfettiAnimLayout
import com.app.config.ABTestConfig2

@SuppressLint("ViewConstructor")
class IndexCompleteDialog(
    context: Context
) : AppDialog(context, R.layout.j) {

    private var binding = NmDialogIndexCompleteLayoutBinding.bind(this)
    private var listener: CompleteListener? = null
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)
    private var checked = false
    override fun initContent(context: Context) {

        binding.btnNegative.setOnClickListener {
            dismiss()
            listener?.onNegative()
        }
        binding.btnPositive.setOnClickListener {
            dismiss()
            listener?.onPositive()
        }
        binding.ivGift.setOnClickListener {
            object : TipGiftDialog(context) {
                /**
                 * Whatever the outcome, the icon is hidden and its pulse stopped; only a true
                 * value fades the reward view in from alpha 0.
                 */
                override fun onRewarded(rewarded: Boolean) {
                    binding.ivGift.visibility = View.GONE
                    pulseAnimator.cancel()
                    if (rewarded) {
                        binding.giftRewardView.alpha = 0f
                        binding.giftRewardView.visibility = View.VISIBLE
                        binding.giftRewardView.animate().alpha(1f)
                    }
                }
            }.show()
        }
        // The tools gift needs a video ad, a random draw and a count below the configured limit
        if (AppAd.hasVideo(context) && Math.random() < ABTestConfig2.getFloat("complete_gift_random", 0.8f) &&
            GameSettings.getToolsTipNum() <= ABTestConfig2.getInt("complete_gift_num", 3)
        ) {
            // With the default values, the icon shows in about 80% of draws, and only while the
            // tools tip count is 3 or less; a count of 4 hides it. Showing it also sends a
            // tracking event with "data" set to "visible".
            binding.ivGift.visibility = View.VISIBLE
            AppEventTracker.trackUmengMap("nm_tools_gift", mapOf("data" to "visible"))
        } else {
            binding.ivGift.visibility = View.GONE
        }
    }

    override fun handleBack() {
        return
    }

    fun setListener(listener: CompleteListener): IndexCompleteDialog {
        this.listener = listener
        return this
    }

    interface CompleteListener {
        fun onPositive()
        fun onNegative()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun show() {
        super.show()
        // The update listener and repeat settings are applied only if initContent left the icon
        // visible.
        if (binding.ivGift.visibility == View.VISIBLE) {
            pulseAnimator.addUpdateListener { animation ->
                binding.ivGift.scaleX = animation.animatedValue as Float
                binding.ivGift.scaleY = animation.animatedValue as Float
            }
            pulseAnimator.repeatCount = ValueAnimator.INFINITE
            pulseAnimator.repeatMode = ValueAnimator.REVERSE
            pulseAnimator.duration = 520
            pulseAnimator.start()
        }
    }

    override fun dismiss() {
        super.dismiss()
        pulseAnimator.cancel()
    }

    private fun animateCount(checked: Boolean, from: Int) {
        // Counts from 0 up to from over 1200 ms at a linear rate, after a 120 ms delay; for a
        // score of 600 the text reads 300 halfway through.
        val valueAnimator = ValueAnimator.ofInt(0, from)
        valueAnimator.duration = 1200
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            if (checked)
                binding.tvScore.text =
                    context.resources.getString(R.string.K, animation.animatedValue as Int)
            else
                binding.tvScore.text =
                    context.resources.getString(R.string.J, animation.animatedValue as Int)
        }
        valueAnimator.startDelay = 120
        valueAnimator.start()
    }

    fun showResult(isTargetScore: Boolean, score: Int, gameInfoList: List<GameInfo>): IndexCompleteDialog {
        this.checked = true
        binding.lightView.setCenterYWeight(0.3f)
        // The confetti is set up from the top for every result but is only restarted when the
        // target score is reached.
        binding.celebrateView.setGenerator(ConfettiAnimLayout.GENERATOR_Top)
        binding.gameInfoView.setData(gameInfoList)
        if (isTargetScore) {
            // The text starts at 0 in the matching format, so nothing jumps during the 120 ms
            // before the counter starts.
            binding.tvScore.text = context.resources.getString(R.string.K, 0)
            binding.celebrateView.scheduleRestart()
        } else {
            binding.tvScore.text = context.resources.getString(R.string.J, 0)
        }
        binding.lightView.visibility = View.VISIBLE
        val gameSettings = GameSettings
        // Each getOrInit call is given this game's score, and whatever it returns is shown as that
        // best score.
        binding.tvHighestScoreC.text = gameSettings.getOrInitHighestScoreC(score).toString()
        binding.tvHighestScoreG.text = gameSettings.getOrInitHighestScoreG(score).toString()
        binding.tvHighestScoreF.text = gameSettings.getOrInitHighestScoreF(score).toString()
        animateCount(isTargetScore, score)
        return this
    }

}
