/*
 * Game-over dialog on layout R.layout.i: after the base view setup, it passes two text views to
 * Tools.setOnclickBackground with false.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.weltalia.app.no.war.R

import com.cyvanix.framework.utils.Tools

open class GameOverDialog(context: Context) : BaseGameDialog(context, R.layout.i) {

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.p), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.n), false)
    }

}
