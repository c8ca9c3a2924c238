/*
 * Purchase dialog on layout R.layout.j that leaves both unlock checks to subclasses. onInitClick
 * passes two button ids to the base class, and onClick routes each one to its own check, closing
 * the dialog when that check returns true.
 */
package app.dialog

import android.content.Context
import android.view.View

import app.util.DeviceUtil2

import cn.weltalia.app.no.war.R

import com.selvinor.ab.test.ABTest

abstract class PurchaseDialog(context: Context) : BaseGameDialog(context, R.layout.j) {

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
    }

    /**
     * Checked on each tap of E1: true closes the dialog, false keeps it open and reports the
     * failure.
     */
    abstract fun isMagnifierUnlocked(): Boolean

    abstract fun isBombUnlocked(): Boolean

    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.E1, R.id.D1)
    }

    /**
     * When a check returns false, the dialog stays open, a toast shows string Y, and an ad_fail
     * event is logged with a separate label for each button. All other ids fall through to the
     * base onClick.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.E1 -> {
                if (isMagnifierUnlocked()) {
                    dismiss()
                } else {
                    DeviceUtil2.showToast(context.getString(R.string.Y))
                    ABTest.getInstance().event("ad_fail", "放大镜购买")
                }
            }
            R.id.D1 -> {
                if (isBombUnlocked()) {
                    dismiss()
                } else {
                    DeviceUtil2.showToast(context.getString(R.string.Y))
                    ABTest.getInstance().event("ad_fail", "炸弹购买")
                }
            }
            else -> super.onClick(v)
        }
    }


}
