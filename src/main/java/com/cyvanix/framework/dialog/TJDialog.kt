package com.cyvanix.framework.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.cyvanix.framework.R
import com.cyvanix.framework.listener.OnTJDialogListener

/**
 * A dialog of one layout. The views that [onInitClick] names report to [OnTJDialogListener.onTJClick];
 * the views with ids R.id.tj_bt_continue and R.id.tj_bt_cancel report to onBtContinueClick and
 * onBtCancelClick and close the dialog unless [setBtClickClose] turned that off; a close X with id
 * R.id.o closes it unless [onInitClick] names it. Clicks go to the listener that was set, else to
 * the dialog itself.
 */
abstract class TJDialog @JvmOverloads constructor(context: Context, layoutId: Int, style: Int = 0) :
    Dialog(context, style), OnTJDialogListener {

    val baseView: View = LayoutInflater.from(context).inflate(layoutId, null)
    private var listener: OnTJDialogListener? = null
    private var btClickClose = true
    private var showCount = 0
    val baseHandler = Handler(Looper.getMainLooper())

    init {
        setContentView(baseView)
        setOnShowListener { target().onShow(it, ++showCount) }
    }

    abstract fun onInitView(baseView: View)

    abstract fun onInitClick(): IntArray?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitView(baseView)
        baseView.findViewById<View>(R.id.o)?.setOnClickListener { dismiss() }
        onInitClick()?.forEach { id ->
            baseView.findViewById<View>(id)?.setOnClickListener {
                if (target().onTJClick(it) != 0) dismiss()
            }
        }
        baseView.findViewById<View>(R.id.tj_bt_continue)?.setOnClickListener {
            target().onBtContinueClick(it)
            if (btClickClose) dismiss()
        }
        baseView.findViewById<View>(R.id.tj_bt_cancel)?.setOnClickListener {
            target().onBtCancelClick(it)
            if (btClickClose) dismiss()
        }
    }

    private fun target() = listener ?: this

    /** Without a listener, the onInitClick views land here. */
    override fun onTJClick(v: View): Int {
        onClick(v)
        return 0
    }

    open fun onClick(v: View) {}

    fun setOnTJDialogListener(listener: OnTJDialogListener?) {
        this.listener = listener
    }

    /** Back and outside taps no longer close the dialog. */
    fun isCantClose() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setBtClickClose(close: Boolean) {
        btClickClose = close
    }

    /** Closes the dialog and drops its listener. */
    open fun destroy() {
        listener = null
        baseHandler.removeCallbacksAndMessages(null)
        if (isShowing) dismiss()
    }
}
