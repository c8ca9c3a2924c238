/*
 * Shows a 3-second countdown dialog and then asks SceneAdHelper for a required scene ad. Once the
 * ad finishes, its callback dismisses the dialog, or the dialog closes at once when no ad is
 * shown. The countdown starts in initContent, which AppDialog runs when the view attaches.
 */
package com.app.brain.num.match.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import app.ads.SceneAdHelper
import app.imagezoom.addEndListener
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogAdHeraldLayoutBinding
import kotlin.math.ceil

class AdHeraldDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ad_herald_layout) {
    private val binding = NmDialogAdHeraldLayoutBinding.bind(this)

    override fun initContent(context: Context) {
        // Counts 3, 2, 1 linearly over 3s. The label shows the current value rounded up.
        val animator = ValueAnimator.ofFloat(3f, 0f).apply {
            duration = 3_000
            interpolator = LinearInterpolator()
            this.addUpdateListener(::updateText)
            addEndListener {
                // AppDialog.dismiss checks its flag first, so any further dismiss call does
                // nothing.
                val scene = SceneAdHelper.showSceneAd(
                    context,
                    SceneInfo.Builder()
                        .setMustBe(true)
                        .build()
                ) { dismiss() }
                if (!scene) {
                    dismiss()
                }
            }
        }
        animator.start()
    }

    private fun updateText(animator: ValueAnimator) {
        // coerceAtLeast keeps the final 0 from showing; for example, 2.4 shows "3" and 0.0 shows
        // "1".
        binding.titleText.text = ceil(animator.animatedValue as Float).toInt().coerceAtLeast(1).toString()
    }

    // Back press is ignored while the countdown runs
    override fun handleBack() {

    }
}
