/*
 * Non-cancelable dialog on a shared layout that hides one view and closes when its button or any
 * part of its window is tapped.
 */
package app.dialog2

import app.dialog.BaseDialog
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogResetBinding

class ResetDialog(pageActivity: BasePageActivity) : BaseDialog(pageActivity, R.layout.m) {
    private val binding by lazy { LandDialogResetBinding.bind(windows.decorView) }


    override fun initView() {
        cancelable = false
        canceledOnTouchOutside = false

        hideView(R.id.q)
        // Covers the whole decor view, so any tap closes the dialog even with outside-touch
        // cancelling off.
        windows.decorView.setOnClickListener { dismiss() }
    }

    override fun show(): BaseDialog {
        binding.b.setOnClickListener { dismiss() }
        return super.show()
    }
}
