/*
 * Shows the end-of-level dialog: show fills in the elapsed time, a fading tip picked from remote
 * config, a possible random life gain written to LandHpManager, and, when a key is given, a weekly
 * ranking line fetched in the background. The dismissed flag is shared by show, the ranking
 * callback and dismiss, so a ranking result that arrives after the dialog closes is dropped.
 */
package com.dravorio.island.together.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.dialog.BaseDialog
import com.app.config.ABTestConfig2
import com.app.core.tools.GsonCache
import com.google.gson.reflect.TypeToken
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import app.gesture.LandHpManager
import app.service.RankingService
import app.util.addEndListener
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.min

class CompleteDialog(private val pageActivity: BasePageActivity, private val isTutorial: Boolean) :
    BaseDialog(pageActivity, R.layout.d) {

    private val tvTip by lazy { findViewById<TextView>(R.id.b1)!! }
    private val tvHpGain by lazy { findViewById<TextView>(R.id.F0)!! }

    var dismissed = false

    /**
     * Returns this so the call can be chained. Score and key reach RankingService only when key is
     * non-null.
     */
    fun show(useTime: Long, lifeSwitch: Boolean, score: Int = 0, key: String? = null): CompleteDialog {
        prepareShow()
        if (key != null) {
            val tvRankTip = findViewById<TextView>(R.id.O0)!!
            RankingService.fetchRankNow("week", key, score, true) {
                // The flag is checked here and again on the UI thread, because the dialog can be
                // dismissed between the callback and the posted block.
                if (dismissed) return@fetchRankNow
                Log.i("AppSdk", "getRankNow=" + GsonCache.gson.toJson(it))
                pageActivity.runOnUiThread {
                    if (dismissed) return@runOnUiThread
                    if (it != null) {
                        tvRankTip.isVisible = true
                        // Share of players ranked below this one: count 200 and rank 50 give (200
                        // - 50) / 200 * 100 = 75, formatted "75.00" and trimmed to "75%", while
                        // "12.50" keeps its decimals.
                        val percent = (it.count - it.rank) / it.count.toFloat() * 100
                        val percentStr =
                            DecimalFormat("#0.00").format(percent).replace(".00", "") + "%"
                        val spannable =
                            SpannableString(
                                context.getString(
                                    R.string.m,
                                    percentStr
                                )
                            )
                        // The colour starts at fixed index 4 and covers exactly the percentage
                        // text, so it depends on where the string resource puts its argument.
                        spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.i)),
                            4,
                            percentStr.length + 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvRankTip.text = spannable
                    } else {
                        tvRankTip.isInvisible = true
                    }

                }
            }
        }

        dismissed = false
        if (isTutorial) {
            findViewById<TextView>(R.id.M0)?.setText(R.string.d)
        }
        if (!isTutorial) {
            val time = formatTime(useTime)
            findViewById<TextView>(R.id.X0)?.text = time
        } else {
            findViewById<TextView>(R.id.X0)?.isGone = true

        }
        try {
            val tipTemp = ABTestConfig2.getString(
                "land_game_win_tip",
                "[\"请记住，这一切都是有意义的\"]"
            )
            // A malformed JSON value, or an empty array (random throws on it), lands in the catch
            // below. With an empty array the tip has already been made transparent, so it stays
            // hidden.
            val tipArray =
                GsonCache.gson.fromJson<Array<String>>(tipTemp, object : TypeToken<Array<String>>() {}.type)
            if (tipArray != null) {

                tvTip.alpha = 0f
                tvTip.text = tipArray.random()
                // Fades in over one second, waits one second, then fades out over three. dismiss
                // cancels this chain.
                tvTip.animate().alpha(1f).setDuration(1000).addEndListener {
                    tvTip.animate().alpha(0f).setStartDelay(1000).setDuration(3000).addEndListener {}
                }
            }
        } catch (_: Exception) {
        }

        //随机恢复1~7点生命值，不超过上限
        if (!isTutorial && lifeSwitch) {
            val maxHp = LandHpManager.maxHp
            val hp = LandHpManager.hp
            if (hp < maxHp) {
                val rand = (Math.random())
                // The thresholds are cumulative. With the defaults, a roll up to 0.85 gives 1, up
                // to 0.95 gives 2, and below 0.985 gives 3. Anything else gives 4 plus a second
                // roll of 0 to 3.
                val addHp = when {
                    rand <= ABTestConfig2.getFloat("hp_get_random_1", 0.85f) -> 1
                    rand <= ABTestConfig2.getFloat("hp_get_random_2", 0.95f) -> 2
                    rand < ABTestConfig2.getFloat("hp_get_random_3", 0.985f) -> 3
                    else -> (Math.random() * 4).toInt() + 4
                }
                // The label shows the rolled amount, not the capped change: hp 9, maxHp 10 and a
                // roll of 3 store 10 but display "+3".
                LandHpManager.hp = min(maxHp, hp + addHp)
                tvHpGain.text = "+$addHp"
            } else {
                tvHpGain.isVisible = false
            }
        } else {
            tvHpGain.isVisible = false
        }

        return this
    }

    /**
     * Outside touches and back do not close the dialog, so closing goes only through the views
     * registered here.
     */
    override fun initViews() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setCloseViewId(R.id.l)
        findViewById<FrameLayout>(R.id.i)?.setOnClickListener(this::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Stops the tip fade and sets the flag before the base dismiss, so a late ranking callback
     * returns early.
     */
    override fun dismiss() {
        tvTip.animate().cancel()
        dismissed = true
        super.dismiss()
    }

    /**
     * Converts milliseconds to hh:mm:ss and drops sub-second time. For example, 3723000 ms is 3723
     * s, which gives 3 s, 2 min, 1 h and "01:02:03". Hours are not wrapped.
     */
    fun formatTime(time: Long): String {

        var timeLong = time / 1000
        val second = timeLong % 60
        timeLong /= 60
        val minute = timeLong % 60
        timeLong /= 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", timeLong, minute, second)
    }
}
