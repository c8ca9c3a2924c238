/*
 * Shows a calendar trophy dialog with a confirm button, a date view labelled with the current year
 * and month, a celebration effect and a gift icon. show() starts an endless pulse on the gift icon
 * if it is visible, then posts the date and celebration setup to the main looper. Tapping the gift
 * opens a TipGiftDialog whose callback hides the icon and stops the pulse; dismiss() also cancels
 * the pulse. Confirm dismisses first and then notifies the listener set through setListener, which
 * returns the dialog so calls can be chained.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogCalendarTrophyLayoutBinding
import com.app.brain.num.match.ui.TrophyStaticImageView
import com.app.brain.num.match.utils.CalendarInfo

@SuppressLint("ViewConstructor")
class CalendarTrophyDialog(context: Context) : AppDialog(context, R.layout.i) {

    private var binding = NmDialogCalendarTrophyLayoutBinding.bind(this)
    private var listener: TrophyListener? = null
    /**
     * Main-looper handler that runs the date and celebration setup as a separate posted task after
     * show() has called super.show().
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Scale factor for the gift icon pulse, animated between 0.9 and 1.1.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)
    private var checked = false

    override fun initContent(context: Context) {
        binding.btnConfirm.setOnClickListener {
            dismiss()
            // dismiss() is called before the callback, so the listener runs after the dismissal
            // has been requested.
            listener?.onConfirm()
        }
        binding.ivGift.setOnClickListener {
            // When the gift dialog calls back, the icon is hidden and its pulse stopped. Only a
            // full reward then fades the reward view in from fully transparent.
            object : TipGiftDialog(context) {
                override fun onRewarded(isReward: Boolean) {
                    binding.ivGift.visibility = View.GONE
                    pulseAnimator.cancel()
                    if (!isReward) return
                    binding.giftRewardView.alpha = 0f
                    binding.giftRewardView.visibility = View.VISIBLE
                    binding.giftRewardView.animate().alpha(1f)
                }
            }.show()
        }
        // Both extra views start hidden, and nothing in this class makes them visible again.
        binding.extraView.visibility = View.GONE
        binding.extraTipView.visibility = View.GONE
    }

    override fun handleBack() {
        return
    }

    interface TrophyListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Returns the dialog itself so it can be chained straight into show().
     */
    fun setListener(listener: TrophyListener): CalendarTrophyDialog {
        this.listener = listener
        return this
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    override fun show() {
        super.show()
        if (binding.ivGift.visibility == View.VISIBLE) {
            // Pulse the gift icon until it is used or the dialog closes
            pulseAnimator.addUpdateListener { animation ->
                binding.ivGift.scaleX = animation.animatedValue as Float
                binding.ivGift.scaleY = animation.animatedValue as Float
            }
            // With INFINITE repeats in REVERSE mode, the scale climbs from 0.9 to 1.1 over 520 ms
            // and then falls back, so one full pulse takes 1040 ms.
            pulseAnimator.repeatCount = ValueAnimator.INFINITE
            pulseAnimator.repeatMode = ValueAnimator.REVERSE
            pulseAnimator.duration = 520
            pulseAnimator.start()
        }
        handler.post {
            binding.celebrateView.scheduleRestart()
            binding.dateView.showCurrent(TrophyStaticImageView.TYPE_ON, CalendarInfo.getInfo().getYearMonthLabel())
            binding.dateView.visibility = View.VISIBLE
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The pulse repeats forever, so it is only stopped here or by the gift callback.
        pulseAnimator.cancel()
    }

}
