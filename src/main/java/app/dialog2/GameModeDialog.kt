/*
 * Full-screen, non-cancelable dialog on a shared layout: initView hides two of its views and
 * overwrites the title and two option labels with fixed strings.
 */
package app.dialog2

import android.widget.TextView
import app.dialog.BaseDialog
import com.weltalia.page.BasePageActivity
import com.dravorio.island.together.R

class GameModeDialog(pageActivity: BasePageActivity) : BaseDialog(pageActivity, R.layout.m) {
    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initView() {
        cancelable = false
        canceledOnTouchOutside = false


        hideView(R.id.q)
        hideView(R.id.m)

        // The ?. calls skip any id that the layout lacks.
        findViewById<TextView>(R.id.c1)?.setText("请选择游戏玩法")
        findViewById<TextView>(R.id.d1)?.setText("血量玩法")
        findViewById<TextView>(R.id.N0)?.setText("经典玩法")


    }
}
