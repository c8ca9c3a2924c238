/*
 * A revive prompt that offers the player a revive or a cancel and reports the choice through
 * ReviveListener. In debug builds the revive button revives at once. Otherwise it first tries a
 * rewarded video, then a forced interstitial, and revives directly only when neither ad is shown.
 * A rewarded video revives only when its callback reports success. Callers must attach a listener
 * with setListener before the dialog is used, because every listener call is null-safe and does
 * nothing without one.
 */
package app.dialog2

import app.core.CoreSdk
import app.dialog.BaseDialog
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R

class ReviveDialog(private val activity: BasePageActivity) : BaseDialog(activity, R.layout.g) {

    interface ReviveListener {
        fun onRevive()
        fun onCancel()
    }

    private var listener: ReviveListener? = null

    override fun bindClicks() {
        // Outside taps and the cancelable flag are both turned off, so the two buttons are the
        // intended way to close the prompt.
        cancelableOnTouchOutside = false
        cancelable = false
        findViewById<android.view.View>(R.id.l)?.setOnClickListener {
            if (CoreSdk.isDebug()) {
                listener?.onRevive()
            } else {
                // When the video is shown, the handler returns here and leaves reviving and
                // dismissing to the callback. That callback hops to the UI thread, and if feature
                // is false it does neither, so the dialog stays open.
                val isShown_v1 = AppAd.showRewardVideoById(getContext(), "land_revive") { adType, feature ->
                    if (feature) {
                        activity.runOnUiThread {
                            listener?.onRevive()
                            dismiss()
                        }
                    }
                }
                if (isShown_v1) {
                    return@setOnClickListener
                }
                // This is reached only when no rewarded video was shown. setMustBe(true) is passed
                // in the scene info for the interstitial fallback.
                val isShown_v2 = AppAd.showInterstitial(
                    getContext(),
                    SceneInfo.Builder().setSceneId("together")
                        .setAdId("land_revive")
                        .setMustBe(true).build()
                ) { adType ->
                    activity.runOnUiThread {
                        listener?.onRevive()
                        dismiss()
                    }
                }
                if (isShown_v2) {
                    return@setOnClickListener
                }
                // When no ad of either kind was shown, the player revives without watching
                // anything.
                listener?.onRevive()
            }
            dismiss()
        }
        findViewById<android.view.View>(R.id.i)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    fun setListener(listener: ReviveListener): ReviveDialog {
        this.listener = listener
        return this
    }

    override fun isCancelable(): Boolean {
        return true
    }
}
