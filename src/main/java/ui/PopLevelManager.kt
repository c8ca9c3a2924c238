/*
 * Keeps the play level in a named PrefsStore, read as 0 when unset; incrementLevel reads the
 * current value and writes it back one higher.
 */
package ui

import app.core.CoreSdk
import app.util.PrefsStore

object PopLevelManager {
    fun incrementLevel(){
        val currentLevel = level
        PrefsStore.getInstance(CoreSdk.context, "pop_num_level_config").putInt("play_level", currentLevel+1)
    }

    val level: Int get() {
        return PrefsStore.getInstance(CoreSdk.context, "pop_num_level_config").getInt("play_level",0)
    }
}
