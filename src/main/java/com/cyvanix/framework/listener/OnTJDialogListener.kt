package com.cyvanix.framework.listener

import android.content.DialogInterface
import android.view.View

/**
 * Clicks and showing of a TJDialog. Every member has a default, so a listener overrides only what
 * it needs.
 */
interface OnTJDialogListener {
    /** A click on one of the dialog's onInitClick views; a non-zero result closes the dialog. */
    fun onTJClick(v: View): Int = 0

    /** The dialog is shown, for the count-th time. */
    fun onShow(dialog: DialogInterface?, count: Int) {}

    fun onBtContinueClick(v: View) {}

    fun onBtCancelClick(v: View) {}
}
