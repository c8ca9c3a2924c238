/*
 * Shows a three-second countdown, then forces a scene ad. startCountdown starts the animator
 * before showing the dialog and returns the shown dialog. adWatched becomes true only through the
 * ad callback, so it stays false when no ad could be shown.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import app.ads.SceneAdHelper
import app.dialog.BaseDialog
import app.imagezoom.addEndListener
import com.app.ad.info.SceneInfo
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogAdHeadldLayoutBinding
import kotlin.math.ceil

class HeadAdDialog(activity: PageActivity) : BaseDialog(activity, R.layout.c) {
    /**
     * Bound eagerly at construction, unlike the lazy bindings in the other dialogs.
     */
    private var binding = LandDialogAdHeadldLayoutBinding.bind(windows.decorView)
    var adWatched = false

    fun startCountdown(sceneInfo: SceneInfo): BaseDialog {
        val va = ValueAnimator.ofFloat(3f, 0f).setDuration(3000)
        va.interpolator = LinearInterpolator()
        va.addUpdateListener {
            // Rounds up and floors at 1, so the label reads 3, 2, 1 and never 0: 2.4 shows 3, 0.3
            // shows 1, and the final 0 still shows 1.
            binding.b.setText(ceil(it.animatedValue as Float).toInt().coerceAtLeast(1).toString())
        }
        va.addEndListener {
            sceneInfo.mustBe = true//必须播放
            if (!SceneAdHelper.showSceneAd(context, sceneInfo) {
                    adWatched = true
                    //直接隐藏dialog，
                    dismiss()
                }) {
                // A false return means no ad was shown, so the dialog closes at once with
                // adWatched still false.
                dismiss()
            }
        }
        va.start()
        return show()
    }
}
