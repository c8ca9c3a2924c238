/*
 * Shows a full-screen rating prompt and decides, from stored preferences, whether to show it at
 * all. Until the user touches it, a looping animation drives the RatingBar from 1 to 6 and slides
 * a hint icon across the bar; the first touch stops the animation and reveals the submit view.
 * Submitting logs the rating, sends low ratings to FeedbackDialog and higher ones to the market,
 * then reports the value through RateListener. The companion's checkAndShow reads the last rating,
 * the last show date and the stored ad-level rung from PrefsStore. showDialog writes the date, and
 * on submit the rating, that later calls depend on.
 */
package com.app.common

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import app.core.CoreSdk
import app.dialog3.FeedbackDialog
import app.market.MarketLauncher
import app.report.AppEventTracker
import app.util.Logger
import app.util.PrefsStore

import java.util.Calendar

class RateDialog(context: Context) : Dialog(context, R.style.b) {

    fun interface RateListener {
        fun onRate(rating: Int)
    }

    private val titleText by lazy { findViewById<TextView>(R.id.r) }
    private val tipText by lazy { findViewById<TextView>(R.id.L) }
    private val ratingBar by lazy { findViewById<RatingBar>(R.id.B) }
    private val iconView by lazy { findViewById<ImageView>(R.id.y) }

    /**
     * Runs from 1 to 6 so one cycle sweeps the whole bar; its duration, repeat mode and listener
     * are set only in onWindowFocusChanged.
     */
    private val animator = ValueAnimator.ofFloat(1f, 6f)
    /**
     * Ensures the animation is set up and started at most once, on the first focus gain.
     */
    private var animationPending = true
    /**
     * Set by the first touch, so later touches skip the reveal and the cancel.
     */
    private var touched = false


    private var listener: RateListener? = null

    /**
     * titleText serves as the submit control. A progress of 3 or less opens FeedbackDialog and 4
     * or more opens the market; the listener receives the same value, which showDialog stores as
     * the last rating.
     */
    private fun onSubmitClick(v: View) {
        val rating = ratingBar.progress
        AppEventTracker.dispatchEvent(
            "umeng",
            "app_common_rate",
            mapOf("click" to rating)
        )
        if (ratingBar.progress <= 3) {
            FeedbackDialog(context).show()
        } else {
            MarketLauncher.openMarketForChannel()
        }
        listener?.onRate(ratingBar.progress)
        dismiss()
    }

    override fun show() {
        super.show()
        AppEventTracker.dispatchEvent(
            "umeng",
            "app_common_rate",
            mapOf("data" to "show")
        )
    }

    private fun onCloseClick(v: View) {
        animator.cancel()
        dismiss()
    }

    /**
     * Returning false leaves the event unconsumed, so the RatingBar still handles the touch and
     * updates its rating.
     */
    private fun onTouchRating(v: View, e: MotionEvent): Boolean {
        if (!touched) {
            touched = true
            tipText.visibility = View.INVISIBLE
            titleText.visibility = View.VISIBLE
            iconView.visibility = View.INVISIBLE
            animator.cancel()
        }
        return false
    }

    /**
     * Progress truncates the animated value, and the icon moves in proportion across the bar: at
     * 3.5, progress becomes 3 and translationX is 2.5 / 5 of ratingBar.width, which is half the
     * bar.
     */
    private fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        ratingBar.progress = value.toInt()
        iconView.translationX = (value - 1) / 5f * ratingBar.width
    }

    fun setListener(listener: RateListener): RateDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.f)

        val params: WindowManager.LayoutParams? = window?.attributes
        params?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window!!.attributes = params
        findViewById<ImageView>(R.id.x).setOnClickListener(this::onCloseClick)
        titleText.setOnClickListener(this::onSubmitClick)
        titleText.visibility = View.INVISIBLE
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        ratingBar.visibility = View.VISIBLE
        ratingBar.setOnTouchListener(this::onTouchRating)
    }

    /**
     * Starting here rather than in onCreate means the window is up by the time onAnimationUpdate
     * reads ratingBar.width.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (animationPending && hasFocus) {
            animationPending = false
            iconView.visibility = View.VISIBLE
            animator.duration = 1200
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.RESTART
            // The update listener is added only inside this guarded block, so it is never attached
            // twice.
            animator.addUpdateListener { this.onAnimationUpdate(it) }
            animator.start()
        }
    }

    companion object {
        private fun getDate(): String {
            val calendar = Calendar.getInstance()
            // Zero-padded year, month and day make a per-day key; Calendar months start at 0,
            // hence the +1.
            return "%04d-%02d-%02d".format(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DAY_OF_MONTH]
            )
        }

        /**
         * The show date is saved as soon as the dialog appears, while the rating is stored only if
         * the user submits; closing the dialog leaves the previous rating in place.
         */
        private fun showDialog(context: Context) {
            RateDialog(context).setListener {
                PrefsStore.putInt("app_common_rate_last_rate_num", it)
            }
                .show()
            PrefsStore.putString("app_common_rate_last_show_date", getDate())
        }

        /**
         * 评价弹窗逻辑：
         * 1.之前评分超过3分时不再弹窗；用户等级小于3或当天已弹过时不弹窗。
         * 2.从未弹过时直接弹窗。
         * 3.之后需用户等级不小于10，且广告等级进入新的梯度时弹窗
         *   （未评分：3，4，8，15，31，60；已评分：8，31，60）。
         * input: 用户获得的等级，输出结果：是否弹出评价窗口.
         * */
        fun checkAndShow(context: Context, userLevel: Int): Boolean {
            // -1 means no rating is stored; any stored rating above 3 stops the dialog
            // permanently.
            val lastRate = PrefsStore.getInt("app_common_rate_last_rate_num", -1)
            if (lastRate > 3) {
                Logger.logInfo("【评分】之前评分超过3分，不再显示弹窗")
                return false
            }
            if (userLevel < 3) {
                return false
            }

            val lastShowDate = PrefsStore.getString("app_common_rate_last_show_date", null)
            // Comparing with today's formatted date keeps the dialog to at most one showing per
            // day.
            if (lastShowDate == getDate()) {
                return false
            }
            if (lastShowDate == null) {
                showDialog(context)
                return true
            }

            var rateRange: Int

            // Ratings of 0 or less, including the -1 default, follow the unrated ladder; ratings
            // of 1 to 3 follow the shorter ladder, which has its own key.
            if (lastRate <= 0) {
                if (userLevel < 10) {
                    return false
                }
                val pangleRate = CoreSdk.getAdHelper().getLevel()
                val key = "app_common_rate_rate_range"
                rateRange = PrefsStore.getInt(key, -1)
                // Each branch fires only when the ad level falls in a rung above the stored one,
                // and it stores that rung. For example, ad level 20 with a stored 8 stores 15 and
                // shows the dialog, while a second call at level 20 finds 15, falls to else and
                // returns false.
                when {
                    (pangleRate == 3 && rateRange < 3) ->
                        PrefsStore.putInt(key, 3)

                    ((4 <= pangleRate && pangleRate < 8) && rateRange < 4) ->
                        PrefsStore.putInt(key, 4)

                    ((8 <= pangleRate && pangleRate < 15) && rateRange < 8) ->
                        PrefsStore.putInt(key, 8)

                    ((15 <= pangleRate && pangleRate < 31) && rateRange < 15) ->
                        PrefsStore.putInt(key, 15)

                    ((31 <= pangleRate && pangleRate < 61) && rateRange < 31) ->
                        PrefsStore.putInt(key, 31)

                    (60 < pangleRate && rateRange < 60) ->
                        PrefsStore.putInt(key, 60)

                    else -> return false
                }
            } else {
                if (userLevel < 10) {
                    return false
                }
                val pangleRate = CoreSdk.getAdHelper().getLevel()
                val key = "app_common_rate_rate_range_v2"
                rateRange = PrefsStore.getInt(key, -1)
                // A separate key keeps rungs reached while unrated from blocking this ladder; with
                // the default -1 stored, an ad level of 10 stores 8 and shows the dialog.
                when {

                    ((8 <= pangleRate && pangleRate < 31) && rateRange < 8) ->
                        PrefsStore.putInt(key, 8)

                    ((31 <= pangleRate && pangleRate < 61) && rateRange < 31) ->
                        PrefsStore.putInt(key, 31)

                    (60 < pangleRate && rateRange < 60) ->
                        PrefsStore.putInt(key, 60)

                    else -> return false
                }
            }

            showDialog(context)
            return true

        }
    }
}
