/*
 * A LinearLayout with TYPE_PRIVACY and TYPE_TERM constants and a per-id cache of child views.
 */
package cn.weltalia.app.no.war.ui.menu

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * 隐私政策和用户协议的布局
 */
class PrivacyLayout(context: Context?) : LinearLayout(context) {
    companion object {
        const val TYPE_PRIVACY = 0
        const val TYPE_TERM = 1
    }
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        // A found view is cached by id. A missing one is looked up again on the next call;
        // clearViews empties the cache.
        return (viewCache[resId] ?: findViewById<T>(resId)?.also {
            viewCache[resId] = it
        }) as? T
    }
}
