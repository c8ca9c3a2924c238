package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.utils.Tools

class TwoChoiceDialog(context: Context) : BaseGameDialog(context, R.layout.g) {

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.z1), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.A1), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o),false)
    }

    /**
     * The same choice ids as the first two in FourChoiceDialog. R.id.o, the close X, gets the
     * background setup here; TJDialog closes the dialog on it.
     */
    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.z1, R.id.A1)
    }
}
