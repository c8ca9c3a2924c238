/*
 * Shows the calendar result dialog. Callers chain setListener and setProgress, then call show.
 * initContent wires the buttons and decides whether a gift button appears. That needs an available
 * video, a random draw under a configured chance and a tool-tip count within a configured limit.
 * While the gift is visible it pulses, and tapping it opens a TipGiftDialog whose reward callback
 * hides the gift and may reveal the reward view.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.imagezoom.GameSettings
import app.report.AppEventTracker
import com.app.ad.AppAd
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogCalendarCompleteLayoutBinding
import com.app.config.ABTestConfig2

@SuppressLint("ViewConstructor")
class CalendarCompleteDialog(context: Context)
    : AppDialog(context, R.layout.nm_dialog_calendar_complete_layout) {
    interface CalendarCompleteListener {
        fun onSkip()
        fun onConfirm()
    }

    private val binding = NmDialogCalendarCompleteLayoutBinding.bind(this)
    private var listener: CalendarCompleteListener? = null
    private var hasProgress = false
    private var isComplete = false

    override fun initContent(context: Context) {
        binding.confirmButton.setOnClickListener(::onConfirmClick)
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.giftView.setOnClickListener { onGiftClick(context, it) }

        // With the defaults, the gift appears 80% of the time and only while getToolsTipNum is 3
        // or less.
        if (AppAd.hasVideo(context)
            && Math.random() < ABTestConfig2.getFloat("complete_gift_random", 0.8f)
            && GameSettings.getToolsTipNum() <= ABTestConfig2.getInt("complete_gift_num", 3)
        ) {
            binding.giftView.visibility = View.VISIBLE
            AppEventTracker.trackUmengMap("nm_tools_gift",
                mapOf("data" to "show"))
        } else {
            binding.giftView.visibility = View.GONE
        }
    }

    /**
     * Back is ignored, so the dialog closes only through its buttons.
     */
    override fun handleBack() {

    }

    /**
     * Built when the dialog is constructed; show adds its listener and starts it only when the
     * gift is visible.
     */
    private val scaleAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun show() {
        super.show()
        if (binding.giftView.visibility == View.VISIBLE) {
            // Pulses between 0.9 and 1.1 scale, 520 ms each way, until cancelled.
            scaleAnimator.apply {
                addUpdateListener(::updateScale)
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 520
            }
            scaleAnimator.start()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The animator repeats forever, so it has to be stopped here or it would keep running
        // after removal.
        scaleAnimator.cancel()
    }

    private fun onConfirmClick(v: View) {
        dismiss()
        // Before completion the confirm button reports a skip, and after completion it reports a
        // confirm; the close button always reports a confirm.
        if (!isComplete) {
            listener?.onSkip()
        } else {
            listener?.onConfirm()
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
        listener?.onConfirm()
    }

    private fun onGiftClick(context: Context, v: View) {
        object : TipGiftDialog(context) {
            /**
             * The gift goes away and stops pulsing either way; the reward view fades in only when
             * complete is true.
             */
            override fun onRewarded(complete: Boolean) {
                binding.giftView.visibility = View.GONE
                scaleAnimator.cancel()
                if (complete) {
                    binding.rewardView.alpha = 0f
                    binding.rewardView.visibility = View.VISIBLE
                    binding.rewardView.animate().alpha(1f)
                }
            }
        }.show()
    }

    private fun updateScale(animator: ValueAnimator) {
        val scale = animator.animatedValue as Float
        binding.giftView.scaleX = scale
        binding.giftView.scaleY = scale
    }

    fun setListener(listener: CalendarCompleteListener): CalendarCompleteDialog {
        this.listener = listener
        return this
    }

    /**
     * progress at or above 1 counts as complete: it changes the confirm text, hides close and
     * starts the rotation.
     */
    fun setProgress(progress: Float): CalendarCompleteDialog {
        hasProgress = true

        if (progress >= 1f) {
            isComplete = true
            binding.confirmButton.text = resources.getString(R.string.calendar_complete_confirm)
            binding.closeButton.visibility = View.GONE
            binding.completeAnimView.startRotation()
        } else {
            binding.confirmButton.visibility = View.VISIBLE
        }

        binding.progressView.setProgress(progress)
        // The percentage is truncated; for example, 0.456 shows "45".
        binding.progressText.text = resources.getString(R.string.calendar_progress, (progress * 100).toInt().toString())
        binding.extraLayout.visibility = View.GONE

        binding.extraText.visibility = View.GONE
        return this
    }
}
