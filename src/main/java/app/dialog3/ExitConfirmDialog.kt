/*
 * Shows a full-screen confirmation that can't be dismissed by the back key or an outside touch,
 * offering back and exit buttons. Callers display it by calling setListener, which shows the
 * dialog and stores the ExitListener that the buttons report to.
 */
package app.dialog3

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.app.common.R

class ExitConfirmDialog(context: Context) : Dialog(context, R.style.b) {
    private var listener: ExitListener? = null

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.g, null)
        setContentView(view)
        // The back button notifies the listener and then closes the dialog.
        view.findViewById<TextView>(R.id.i).setOnClickListener {
            listener?.onBack()
            dismiss()
        }
        // The exit button only notifies the listener and leaves the dialog open.
        view.findViewById<TextView>(R.id.j).setOnClickListener {
            listener?.onExit()
        }
        val lp = window?.attributes
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    /**
     * Calling this is what displays the dialog; the listener stays null until the line after
     * show().
     */
    fun setListener(callback: ExitListener) {
        show()
        this.listener = callback
    }

    interface ExitListener {
        fun onExit()
        fun onBack()
    }
}
