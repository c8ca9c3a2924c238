/*
 * Base for the game dialogs: hands the given layout and R.style.a to TJDialog, with no view setup
 * and no click ids by default.
 */
package app.dialog

import android.content.Context
import android.view.View
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.dialog.TJDialog

open class BaseGameDialog(context: Context, layoutId: Int) :
    TJDialog(context, layoutId, R.style.a) {

    override fun onInitView(baseView: View) {
    }

    override fun onInitClick(): IntArray? {
        return null
    }
}
