package ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.calrevex.pop.R

class CloseDialog(context: Context) : Dialog(context, com.app.game.R.style.a) {
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.b, null))
        // The dialog is not cancelable, so this button is its only way to close.
        findViewById<View>(R.id.c).setOnClickListener {
            onCloseClick(it)
        }
        setCancelable(false)
        // -1 is MATCH_PARENT, filling the screen.
        window!!.attributes?.apply {
            width = -1
            height = -1
        }.let {
            window!!.attributes = it
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
