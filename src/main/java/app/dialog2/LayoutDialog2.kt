/*
 * A dialog that only passes its activity and layout id to BaseDialog.
 */
package app.dialog2

import app.dialog.BaseDialog
import com.weltalia.page.BasePageActivity

class LayoutDialog2(activity: BasePageActivity, layoutId: Int) :
    BaseDialog(activity, layoutId)
