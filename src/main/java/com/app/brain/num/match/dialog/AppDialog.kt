/*
 * Provides in-window dialogs built as ConstraintLayouts, which are added to one shared root
 * ViewGroup instead of a separate window. init must set that root before any show or dismiss. show
 * adds the view, pushes it on a static stack and notifies the listener; dismiss reverses this.
 * onBackPress sends back presses to the dialog on top of the stack. Content is built in
 * initContent once the view attaches.
 */
package com.app.brain.num.match.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DeviceUtil2
import java.util.Stack

abstract class AppDialog(context: Context, layout: Int) : ConstraintLayout(context) {
    companion object {
        /**
         * The dialog shown most recently is on top.
         */
        private val dialogStack = Stack<AppDialog>()

        @SuppressLint("StaticFieldLeak")
        private lateinit var mRootView: ViewGroup

        fun noOpView(v: View) {}

        // Consumes clicks on the root view while a dialog is shown
        fun ignoreClick(v: View) {}

        /**
         * Returns true when a dialog took the press, so the caller can skip its own back handling.
         */
        fun onBackPress(): Boolean {
            return if (dialogStack.isNotEmpty()) {
                dialogStack.peek().handleBack()
                true
            } else {
                false
            }
        }

        fun init(rootView: ViewGroup) {
            mRootView = rootView
            // Dialogs of an earlier root went with its screen; they must not take back presses.
            dialogStack.clear()
        }
    }



    private var shown = false
    private var dismissed = false
    private var dialogListener: DialogListener? = null

    init {
        // Inflating here runs before subclass property initializers, so subclass bindings can bind
        // to these children.
        inflate(context, layout, this)
    }

    fun isDismissed() = dismissed

    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }

    open fun dismiss() {
        if (!dismissed) {
            dismissed = true
            if (mRootView.childCount > 0) {
                mRootView.removeView(this)
                dialogStack.remove(this)
                if (dialogStack.empty()) {
                    getRootView().setOnClickListener(null)
                }
            } else {
                if (dialogStack.empty()) {
                    getRootView().setOnClickListener(null)
                } else {
                    dialogStack.clear()
                }
            }

            // Because of the dismissed flag, the listener hears onDismiss at most once.
            dialogListener ?: return
            dialogListener!!.onDismiss()
        }
    }

    /**
     * By default back closes the dialog; subclasses override this to ignore it.
     */
    open fun handleBack() {
        dismiss()
    }

    fun isShowed() = shown

    fun setShowed(shown: Boolean) {
        this.shown = shown
    }

    fun setOnDialogListener(listener: DialogListener) {
        this.dialogListener = listener
    }

    fun withDismissAction(function: () -> Unit) = also {
        setOnDialogListener(object : DialogListener {
            override fun onDismiss() {
                function()
            }

            override fun onShow() {
            }
        })
    }

    abstract fun initContent(context: Context)

    /**
     * initContent runs on every attach, after show has added the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initContent(context)
    }

    fun setTitleBannerMargin(titleView: View) {
        val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
        // Sets the top margin to the status bar height so the title sits below it.
        params.setMargins(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
        titleView.layoutParams = params
    }

    /**
     * shown stays true after dismiss, so an instance is shown once unless setShowed(false) is
     * called.
     */
    open fun show() {
        if (!shown) {
            shown = true
            getRootView().setOnClickListener(::ignoreClick)
            mRootView.addView(this)
            dialogStack.push(this)
            dialogListener?.onShow()
        }
    }

    interface DialogListener {
        fun onShow()
        fun onDismiss()
    }
}
