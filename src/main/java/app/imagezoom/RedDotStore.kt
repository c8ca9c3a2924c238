/*
 * Records red-dot read state per tag in the "red_dot" PrefsStore; isUnread is the inverse of the
 * stored flag, which markRead sets to true.
 */
package app.imagezoom

import app.core.CoreSdk
import app.util.PrefsStore

object RedDotStore {
    private val redDotStore = PrefsStore.create(CoreSdk.context, "red_dot")

    fun isUnread(tag: String): Boolean {
        return !redDotStore.getBoolean(tag)
    }

    fun markRead(tag: String) {
        redDotStore.putBoolean(tag, true)
    }

    const val GAME_SETTING_ICON_TAG = "game_setting_icon_v4"
    const val INDEX_THEME_BG_TAG = "index_theme_bg_2"
}
