/*
 * Offers a higher maximum HP in exchange for an ad. The watch button tries a rewarded video first,
 * then an interstitial, and shows a toast when neither can be shown. Each granting path raises max
 * HP, notifies the optional listener, then closes the dialog.
 */
package app.dialog2

import android.view.View
import app.core.CoreSdk
import app.dialog.BaseDialog
import app.gesture.LandSettings
import app.util.DeviceUtil2
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R

class WatchAdDialog(pageActivity: BasePageActivity) : BaseDialog(pageActivity, R.layout.k) {
    private var listener: OnRewardListener? = null

    override fun initView() {
        cancelable = false
        canceledOnTouchOutside = false

        findViewById<View>(R.id.l)?.setOnClickListener {
            // Debug builds grant the reward at once without showing any ad.
            if (CoreSdk.isDebug()) {
                LandSettings.increaseMaxHp()
                listener?.onReward()
                dismiss()
            } else if (!AppAd.showRewardVideoById(context, "land_add_hp_2") { _, valid ->
                    if (valid) {
                        LandSettings.increaseMaxHp()
                        listener?.onReward()
                        dismiss()
                    }
                } && !AppAd.showInterstitial(
                    context,
                    SceneInfo.Builder()
                        .setSceneId("together")
                        .setAdId("land_add_hp_2")
                        .setMustBe(true)
                        .build()
                ) {
                    // The interstitial is tried only when the rewarded video failed to show,
                    // because && short-circuits, and its callback grants without any validity
                    // check.
                    LandSettings.increaseMaxHp()
                    listener?.onReward()
                    dismiss()
                }
            ) {
                // Reached only when both ad calls returned false.
                val msg = context.getString(R.string.l)
                DeviceUtil2.showToast(msg);
            }
        }
        findViewById<View>(R.id.i)?.setOnClickListener { dismiss() }
    }

    fun setListener(listener: OnRewardListener): WatchAdDialog {
        this.listener = listener
        // Returns this so the call can be chained after the constructor.
        return this
    }

    interface OnRewardListener {
        fun onReward()
    }
}
