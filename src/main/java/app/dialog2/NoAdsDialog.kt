/*
 * Trades a rewarded video for an ad-free period. show() fills two texts with the configured
 * amount, and a valid reward extends LandSettings.noAdsTime, hides the banner and closes the
 * dialog.
 */
package app.dialog2

import app.dialog.BaseDialog
import app.gesture.LandSettings
import app.util.DeviceUtil2
import com.app.ad.AppAd
import com.app.ad.info.SceneInfo
import com.app.config.AppConfig
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.TogetherActivity
import com.dravorio.island.together.databinding.LandDialogNoadsBinding

class NoAdsDialog(private val activity: BasePageActivity) : BaseDialog(activity, R.layout.l) {
    private val binding by lazy { LandDialogNoadsBinding.bind(windows.decorView) }

    override fun show(): BaseDialog {
        // Read again on each show, with TogetherActivity.DEF_NOADS_MIN used when land_noads_min is
        // not configured.
        val day = AppConfig.getInt("land_noads_min", TogetherActivity.DEF_NOADS_MIN)
        binding.e.text = context.getString(R.string.g, day)
        binding.d.text = context.getString(R.string.c, day)

        binding.c.setOnClickListener { view ->
            if (DeviceUtil2.isRapidClick()) return@setOnClickListener
            AppAd.showRewardVideo(
                context,
                SceneInfo.Builder().setAdId("land_noads").setSceneId("together").build()
            ) { _, valid ->
                if (valid) {
                    // Adds the value times 60, so 30 adds 1800; an invalid reward grants nothing
                    // and leaves the dialog open.
                    LandSettings.noAdsTime += day * 60
                    AppAd.hideBanner(activity.activity)
                    dismiss()
                }
            }
        }

        return super.show()
    }
}
