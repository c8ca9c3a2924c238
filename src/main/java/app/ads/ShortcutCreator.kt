/*
 * Builds a dynamic launcher shortcut whose intent opens the given Activity with ACTION_VIEW. It
 * then publishes the shortcut through ShortcutManagerCompat.
 */
package app.ads

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

object ShortcutCreator {

    /**
     * 创建快捷方式
     * clazzTarget  快捷方式启动的Activity
     * iconRes      桌面图标来源
     * name         桌面名称
     * pkg          快捷方式ID
     */
    fun createShortcut(
        context: Context, clazzTarget: Class<*>, iconRes: Int, name: String, pkg: String
    ) {
        // pkg becomes the shortcut id, so pushing again with the same pkg updates that shortcut
        // rather than adding another.
        val pinShortcutInfo = ShortcutInfoCompat.Builder(context, pkg)
            .setShortLabel(name)
            .setLongLabel(name)
            .setIcon(IconCompat.createWithResource(context, iconRes))
        val intent = Intent(context, clazzTarget)
        intent.action = Intent.ACTION_VIEW

        // build() rejects a shortcut with no intent, so setIntent must come before it.
        val pinShortcutInfoBuild = pinShortcutInfo.setIntent(intent).build()
        ShortcutManagerCompat.pushDynamicShortcut(context, pinShortcutInfoBuild)
    }

}
