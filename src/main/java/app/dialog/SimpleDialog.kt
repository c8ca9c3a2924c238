/*
 * Dialog on layout d whose only setup is the click background on view p, applied at construction.
 */
package app.dialog

import android.content.Context
import android.widget.LinearLayout
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

class SimpleDialog(context: Context):BaseGameDialog(context, R.layout.d) {
    init {
        Tools.setOnclickBackground(findViewById<LinearLayout>(R.id.p),false)
    }
}
