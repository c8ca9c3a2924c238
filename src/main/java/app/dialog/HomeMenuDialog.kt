/*
 * Home menu dialog on layout R.layout.h. onInitView runs the base setup, then passes two text
 * views and three image views to Tools.setOnclickBackground with false.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.weltalia.app.no.war.R

import com.cyvanix.framework.utils.Tools

class HomeMenuDialog(context: Context) : BaseGameDialog(context, R.layout.h) {

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.p), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.n), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.i0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.u0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.x0), false)
    }

    /**
     * Hands BaseGameDialog six view ids through the onInitClick hook. There is no onClick override
     * here, so any handling of these clicks comes from the base class.
     */
    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.K0, R.id.O0, R.id.M0, R.id.J0, R.id.L0, R.id.N0)
    }

}
