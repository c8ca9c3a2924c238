/*
 * Shows a non-cancelable dialog from a fixed layout, stretched to the window's full width and
 * height, that closes only when its close view is clicked.
 */
package ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.calrevex.pop.R

class CloseDialog(context: Context) : Dialog(context, com.app.game.R.style.a) {
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.b, null))
        findViewById<View>(R.id.c).setOnClickListener {
            onCloseClick(it)
        }
        setCancelable(false)
        // The changed attributes are assigned back to the window so the full-size layout takes
        // effect.
        window!!.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.let {
            window!!.attributes = it
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
