/*
 * Tip dialog whose continue button, after the base handling, resets the game's levels through
 * LevelManager.
 */
package cn.weltalia.app.no.war

import android.view.View

import app.dialog.TipDialog
import cn.weltalia.app.no.war.utils.LevelManager
import com.cyvanix.framework.base.BaseActivity

class ResetLevelDialog(activity: BaseActivity): TipDialog(activity) {
    override fun onBtContinueClick(v:View) {
        super.onBtContinueClick(v)
        LevelManager.resetLevels()
    }
}
