/*
 * Shows a two-page tip dialog: the first page shows a progress view set to 80% and the second a
 * date view, and the Next button or a horizontal fling moves between them. currentTab records the
 * page, and showFirstPage and showSecondPage each return early when already on their page, so
 * repeated flings or taps change nothing. Every touch on the dialog is handed to the gesture
 * detector, whose SwipeListener reacts only to flings. Pressing Next on the second page passes
 * false to GameSettings.setCanShowCalendarTip and dismisses the dialog. handleBack is overridden
 * to do nothing.
 */
package com.app.brain.num.match.dialog

import android.content.Context
import android.view.MotionEvent
import android.view.View
import app.imagezoom.GameSettings
import app.imagezoom.GestureListener
import app.imagezoom.TouchGestureDetector
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogCalendarTipLayoutBinding
import com.app.brain.num.match.ui.TrophyStaticImageView

class CalendarTipDialog(context: Context) : AppDialog(context, R.layout.h) {

    private var binding = NmDialogCalendarTipLayoutBinding.bind(this)
    /**
     * Holds 1 for the first page and 2 for the second; the indicators, tip text and Next button
     * behaviour all follow it.
     */
    private var currentTab = 1
    private val gestureDetector = TouchGestureDetector(context)

    override fun initContent(context: Context) {
        binding.progressView.setProgress(0.8f)
        binding.indicatorFirst.isSelected = true
        binding.btnNext.setOnClickListener {
            if (currentTab == 1) {
                showSecondPage()
            } else {
                GameSettings.setCanShowCalendarTip(false)
                dismiss()
            }
        }
        // The listener must be set before any touch arrives, since onTouchEvent forwards every
        // event to this detector.
        gestureDetector.setListener(SwipeListener())
    }

    override fun handleBack() {
        return
    }

    inner class SwipeListener : GestureListener() {
        override fun onScroll(x: Float, y: Float, deltaX: Float, deltaY: Float) {
        }

        // A swipe to the right goes back to the first page, to the left on to the second
        override fun onFling(vX: Float, vY: Float) {
            if (vX > 0) {
                showFirstPage()
            } else if (vX < 0) {
                showSecondPage()
            }
        }

        override fun onTouchStateChanged(vY: Int) {
        }

        override fun onDown(x: Float, y: Float) {
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true consumes every touch, so later events of the same gesture keep coming
        // here and the detector sees the whole sequence through to the fling.
        return true
    }

    private fun showFirstPage() {
        if (currentTab == 1) return
        currentTab = 1
        binding.indicatorFirst.isSelected = true
        binding.indicatorSecond.isSelected = false

        binding.tvTip.setText(R.string.B)

        // Puts the progress view off to the left before sliding it back to 0: for a 1000 px dialog
        // and a 400 px view it starts at -500 - 200 = -700.
        binding.progressView.translationX = -width / 2f - binding.progressView.width / 2f
        binding.progressView.animate().translationX(0f)

        // Slides the date view out to the right by half the dialog width plus half its own width,
        // the same spot it starts from on the second page.
        binding.dateView.animate().translationX(width / 2f + binding.dateView.width / 2f)
    }

    private fun showSecondPage() {
        if (currentTab == 2) return
        currentTab = 2
        binding.tvTip.setText(R.string.C)
        binding.dateView.showCurrent(TrophyStaticImageView.TYPE_ON,"xxxx.xx.xx")
        binding.dateView.visibility = View.VISIBLE
        binding.indicatorFirst.isSelected = false
        binding.indicatorSecond.isSelected = true

        // Parks the date view past the right side before it slides in to 0: for a 1000 px dialog
        // and a 400 px view that is 500 + 200 = 700.
        binding.dateView.translationX = width / 2f + binding.dateView.width / 2f

        // translationXBy moves relative to the current offset, so from 0 a 1000 px dialog and a
        // 400 px view send the progress view to -900.
        binding.progressView.animate().translationXBy(-width / 2f - binding.progressView.width)
        binding.dateView.animate().translationX(0f)
    }
}
