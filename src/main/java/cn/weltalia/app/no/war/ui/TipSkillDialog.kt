/*
 * Purchase dialog opened when no tips are left; both unlock checks ask the layout's listener and
 * return false when none is attached.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import app.dialog.PurchaseDialog

class TipSkillDialog(private val layout: GameLayout, context: Context) : PurchaseDialog(context) {

    override fun isBombUnlocked(): Boolean {
        return layout.listener?.canBuyBomb()?: false
    }

    override fun isMagnifierUnlocked(): Boolean {
        return layout.listener?.canBuyTip()?: false
    }

}
