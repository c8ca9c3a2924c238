/*
 * Asks the player to rate the app: continue calls AppRate.rate and closes, and cancel only closes.
 * The title and button labels come from ABTestConfig2 by key, and each call is given a literal
 * default. Showing uses the same fade and overshoot scale animation as the other dialogs, but
 * closing is immediate.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import anim.SimpleAnimatorListener
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogRateLayoutBinding
import com.app.config.ABTestConfig2
import com.app.sdk.AppRate

class RateDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_rate_layout) {

    private val binding: NmDialogRateLayoutBinding = NmDialogRateLayoutBinding.bind(this)

    /**
     * Set only for the length of the show animation; dismiss calls made during it are dropped.
     */
    private var isAnimating = false

    override fun initContent(context: Context) {
        binding.btContinue.setOnClickListener(this::onRateClick)
        binding.btCancel.setOnClickListener(this::onCancelClick)
        binding.tvTitle.text = ABTestConfig2.getString("rate_title", "\u6c42\u6c42\u4e86\uff0c\u7ed9\u4e2a\u8bc4\u5206\u5427V=V")
        binding.btContinue.text = ABTestConfig2.lookup("rate_bt_continue", "\u7ed9\u4e2a\u597d\u8bc4")
        binding.btCancel.text = ABTestConfig2.lookup("rate_bt_cancel", "\u4e0b\u6b21\u4e00\u5b9a")
    }

    private fun onRateClick(view: View) {
        AppRate.rate()
        dismiss()
    }

    private fun onCancelClick(view: View) {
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
            // Clearing the flag when the animation ends is what lets dismiss work again.
            binding.layoutContent.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(OvershootInterpolator(4f)).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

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
     * There is no closing animation: the base dismiss runs at once. The exception is while the
     * show animation is still running, when the call does nothing and the dialog stays open.
     */
    override fun dismiss() {
        if (!isAnimating) {
            super.dismiss()
            isAnimating = false
        }
    }
}
