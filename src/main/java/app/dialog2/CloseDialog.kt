/*
 * Gives a BaseDialog with layout p a close control: the view with id l, if the layout has one,
 * dismisses the dialog when clicked.
 */
package app.dialog2

import android.view.View
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R
import app.dialog.BaseDialog

class CloseDialog(pageActivity: BasePageActivity) : BaseDialog(pageActivity, R.layout.p) {

    override fun initViews() {
        findViewById<View>(R.id.l)?.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss();
    }
}
