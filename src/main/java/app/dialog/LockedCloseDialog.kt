/*
 * Shows layout b with views p and n. On every show, view n starts invisible and unclickable, then
 * fades in after a 1500 ms delay and becomes clickable only once that fade ends.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools
import com.cyvanix.framework.utils.animOnEnd

class LockedCloseDialog(context: Context) : BaseGameDialog(context, R.layout.b) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<LinearLayout>(R.id.p), false)
        Tools.setOnclickBackground(findViewById<LinearLayout>(R.id.n), false)
        isCantClose()
        setBtClickClose(false)
    }

    override fun show() {
        super.show()
        // This is reset on each show, so a reopened dialog starts locked again even after an
        // earlier fade made n clickable.
        findViewById<LinearLayout>(R.id.n).isClickable = false
        findViewById<LinearLayout>(R.id.n).alpha = 0f
        animOnEnd(findViewById<LinearLayout>(R.id.n).animate().alpha(1f).setStartDelay(1500)) {
            findViewById<LinearLayout>(R.id.n).isClickable = true
        }
    }
}
