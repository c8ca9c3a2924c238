/*
 * Settings panel that reads sound and vibration states from GameSettings when it is shown. It
 * reports every toggle and button tap to an optional SettingListener. The dialog writes no
 * settings itself; it only forwards each switch's new checked state. Tapping the background or the
 * back button dismisses it, and the close button dismisses before notifying the listener. Show and
 * dismiss both animate and share one isAnimating flag, so taps during an animation do not start
 * another one.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import anim.SimpleAnimatorListener
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogSettingLayoutBinding
import com.app.sdk.AppRate
import app.imagezoom.GameSettings
import app.core.CoreSdk

class SettingDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_setting_layout) {

    private val binding: NmDialogSettingLayoutBinding = NmDialogSettingLayoutBinding.bind(this)

    /**
     * Set through setListener. While it is null, taps on the forwarding buttons and switches do
     * nothing, but the dismissing ones still close the dialog.
     */
    private var listener: SettingListener? = null

    private var isAnimating = false

    override fun initContent(context: Context) {
        // Giving the content panel a click listener makes it clickable, so taps on the panel are
        // consumed there instead of reaching the background's dismiss handler.
        binding.layoutContent.setOnClickListener(this::onNoopClick)
        binding.viewBg.setOnClickListener(this::onCloseButtonClick)
        binding.btBack.setOnClickListener(this::onDismissClick)
        binding.switchSound.setOnClickListener(this::onSoundToggleClick)
        binding.switchVibration.setOnClickListener(this::onVibrationToggleClick)
        // Each button reaches the listener callback named in its handler's body, not the one in
        // the handler's own name. btClose reaches onCloseClicked, btShare onShareClicked, btRate
        // onRateClicked, btRestart onRestartClicked and btFeedback onFeedbackClicked.
        binding.btClose.setOnClickListener(this::onRestartClick)
        binding.btShare.setOnClickListener(this::onCloseClick)
        binding.btRate.setOnClickListener(this::onShareClick)
        binding.btRestart.setOnClickListener(this::onFeedbackClick)
        binding.btFeedback.setOnClickListener(this::onRateClick)
        binding.btPrivacy.setOnClickListener(this::onPrivacyClick)
        // The privacy button is shown for a single distribution channel value and hidden for every
        // other value.
        binding.btPrivacy.visibility = if (CoreSdk.channel == "oppo") View.VISIBLE else View.GONE
    }

    override fun show() {
        if (!isAnimating) {
            isAnimating = true
            super.show()

            // Switch states are refreshed on every show: the sound switch from isMusicOn and the
            // vibration switch from isSoundOn.
            binding.switchSound.isChecked = GameSettings.isMusicOn()
            binding.switchVibration.isChecked = GameSettings.isSoundOn()

            binding.viewBg.alpha = 0f
            binding.viewBg.animate().alpha(1f)
            binding.layoutContent.scaleX = 0.8f
            binding.layoutContent.scaleY = 0.8f
            binding.layoutContent.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(OvershootInterpolator(4f)).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
            // btShare is hidden when AppRate.canRate() is false. Nothing here makes it visible
            // again, so once hidden it stays hidden for this dialog instance.
            if (!AppRate.canRate()) {
                binding.btShare.visibility = View.GONE
            }
        }
    }

    override fun dismiss() {
        if (!isAnimating) {
            isAnimating = true
            binding.viewBg.animate().alpha(0f)
            binding.layoutContent.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setListener(object : SimpleAnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    super@SettingDialog.dismiss()
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
        }
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    private fun onSoundToggleClick(view: View) {
        // The click listener fires after the switch has toggled, so isChecked already holds the
        // new state.
        listener?.onSoundChanged(binding.switchSound.isChecked)
    }

    private fun onVibrationToggleClick(view: View) {
        listener?.onVibrationChanged(binding.switchVibration.isChecked)
    }

    private fun onPrivacyClick(view: View) {
        listener?.onPrivacyClicked()
    }

    /**
     * dismiss only starts the closing animation, so the listener is told before the dialog has
     * actually left the screen.
     */
    private fun onRestartClick(view: View) {
        dismiss()
        listener?.onCloseClicked()
    }

    private fun onCloseClick(view: View) {
        listener?.onShareClicked()
    }

    private fun onShareClick(view: View) {
        listener?.onRateClicked()
    }

    private fun onFeedbackClick(view: View) {
        listener?.onRestartClicked()
    }

    private fun onRateClick(view: View) {
        listener?.onFeedbackClicked()
    }

    private fun onNoopClick(view: View) {

    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    interface SettingListener {
        fun onSoundChanged(isSoundOn: Boolean)

        fun onVibrationChanged(isVibrationOn: Boolean)

        fun onRestartClicked()

        fun onPrivacyClicked()

        fun onCloseClicked()

        fun onShareClicked()

        fun onRateClicked()

        fun onFeedbackClicked()
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: SettingListener): SettingDialog {
        this.listener = listener
        return this
    }
}
