/*
 * Open dialog that only binds BaseGameDialog to layout R.layout.m and adds no behaviour of its
 * own.
 */
package app.dialog

import android.content.Context

import cn.weltalia.app.no.war.R

open class TipDialog(context: Context) : BaseGameDialog(context, R.layout.m) {

}
