/*
 * End-of-tutorial dialog with a continue button and a retry button. Each one dismisses the dialog
 * and then tells an optional TutorialListener which was chosen. The back key behaves like
 * continue. When attached to a window, it fills the progress view with 1f and sets the title and
 * button texts from string resources. It also restarts the effect view and hides both start
 * layouts.
 */
package com.app.brain.num.match.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.app.brain.num.match.R
import com.app.brain.num.match.databinding.NmDialogTutorialCompleteLayoutBinding

@SuppressLint("ViewConstructor")
class TutorialCompleteDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_complete_layout) {

    private var listener: TutorialListener? = null

    /**
     * Assigned in initContent. setProgress and onAttachedToWindow read it, so either throws
     * UninitializedPropertyAccessException if it runs before initContent.
     */
    private lateinit var binding: NmDialogTutorialCompleteLayoutBinding

    private var isProgressing = false

    override fun initContent(context: Context) {
        binding = NmDialogTutorialCompleteLayoutBinding.bind(this)
        binding.btContinue.setOnClickListener(this::onFirstButtonClick)
        binding.btRetry.setOnClickListener(this::onSecondButtonClick)
    }

    override fun handleBack() {
        dismiss()
        listener?.onComplete()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setProgress(1f)
        binding.btRetry.text = this.resources.getString(R.string.nm_tutorial_complete_retry)
        binding.btContinue.text = this.resources.getString(R.string.nm_tutorial_complete_continue)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    private fun onFirstButtonClick(view: View) {
        dismiss()
        listener?.onComplete()
    }

    private fun onSecondButtonClick(view: View) {
        dismiss()
        listener?.onRetry()
    }

    fun setListener(listener: TutorialListener): TutorialCompleteDialog {
        this.listener = listener
        return this
    }

    interface TutorialListener {
        fun onRetry()

        fun onComplete()
    }

    /**
     * Returns this for chaining. The value goes straight to progressView; onAttachedToWindow
     * passes 1f.
     */
    fun setProgress(progress: Float): TutorialCompleteDialog {
        isProgressing = true
        binding.progressView.setProgress(progress)
        binding.tvTitle.text = this.resources.getString(R.string.nm_tutorial_complete_title)
        binding.effectView.scheduleRestart()
        binding.layoutStart.visibility = View.GONE
        binding.layoutStartTip.visibility = View.GONE
        return this
    }
}
