/*
 * Offers hint tools in exchange for watching a rewarded video. Each stage (shown, clicked,
 * rewarded, not rewarded) is sent to AppEventTracker under the nm_tools_gift event. A reward adds
 * 4 to the tip count in GameSettings, calls onRewarded(true) and closes the dialog. Cancel calls
 * onRewarded(false) and closes it, while an unrewarded video leaves it open. The class is open so
 * subclasses can react through onRewarded.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import anim.SimpleAnimatorListener
import com.app.ad.AppAd
import com.app.ad.info.AdInfo
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogTipGiftLayoutBinding
import app.imagezoom.GameSettings
import app.report.AppEventTracker

open class TipGiftDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tip_gift_layout) {

    private val binding: NmDialogTipGiftLayoutBinding = NmDialogTipGiftLayoutBinding.bind(this)

    private var isAnimating = false

    override fun initContent(context: Context) {
        AppEventTracker.trackUmengMap("nm_tools_gift", mapOf(
            "data" to "dialog_show"))
        binding.btReceive.setOnClickListener { view: View -> onGiftClick(context, view) }
        binding.btCancel.setOnClickListener(this::onCancelClick)
    }

    private fun onGiftClick(context: Context, view: View) {
        AppEventTracker.trackUmengMap("nm_tools_gift", mapOf(
            "data" to "dialog_clicked"))
        // The ad is requested by the placement id "gift", and its callback result decides the
        // outcome in onGiftAdResult.
        AppAd.showRewardVideoById(context, "gift") { info: AdInfo, isReward: Boolean ->
            onGiftAdResult(info, isReward)
        }
    }

    private fun onGiftAdResult(info: AdInfo, isReward: Boolean) {
        if (isReward) {
            AppEventTracker.trackUmengMap("nm_tools_gift", mapOf(
                "data" to "dialog_rewarded"))
            // Example: 2 stored tips become 6. The count is saved before onRewarded runs, so an
            // override already sees the new total.
            GameSettings.setGameToolsTipNum(GameSettings.getToolsTipNum() + 4)
            onRewarded(true)
            dismiss()
        } else {
            AppEventTracker.trackUmengMap("nm_tools_gift", mapOf(
                "data" to "dialog_not_rewarded"))
        }
    }

    /**
     * Empty hook, called with true after a reward and with false on cancel. In both cases it runs
     * before the closing animation starts.
     */
    open fun onRewarded(isReward: Boolean) {}

    private fun onCancelClick(view: View) {
        onRewarded(false)
        dismiss()
    }

    override fun show() {
        if (!isAnimating) {
            isAnimating = true
            super.show()

            binding.viewBg.alpha = 0f
            binding.viewBg.animate().alpha(1f)
            binding.layoutContent.scaleX = 0.8f
            binding.layoutContent.scaleY = 0.8f
            binding.layoutContent.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(OvershootInterpolator(4f)).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
    }

    /**
     * The base dismiss runs only when the closing animation ends, so the dialog stays attached
     * while it fades and shrinks.
     */
    override fun dismiss() {
        if (!isAnimating) {
            isAnimating = true
            binding.viewBg.animate().alpha(0f)
            binding.layoutContent.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    super@TipGiftDialog.dismiss()
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
    }
}
