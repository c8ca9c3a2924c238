/*
 * Dialog for any given layout id, with cancelling and outside-touch dismissal turned off.
 */
package app.dialog2

import app.dialog.BaseDialog
import com.weltalia.page.BasePageActivity

class LayoutDialog(pageActivity: BasePageActivity, layoutId: Int) :
    BaseDialog(pageActivity, layoutId) {
    override fun initView() {
        cancelable = false
        canceledOnTouchOutside = false
    }
}
