package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

/**
 * Views z1, A1, B1 and C1 are routed to the dialog's click handling. R.id.o, the close X, only
 * gets the background setup here; TJDialog closes the dialog on it.
 */
class FourChoiceDialog(context: Context) :BaseGameDialog(context, R.layout.f) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.z1),false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.A1),false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.B1),false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.C1),false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o),false)
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.z1,R.id.A1,R.id.B1,R.id.C1)
    }
}
