// Stand-in for androidx.core:core (ShortcutManagerCompat), not served as a jar here: forwards to
// the system ShortcutManager.
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutManager;

public class ShortcutManagerCompat {
    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) return false;
        manager.pushDynamicShortcut(shortcut.toShortcutInfo());
        return true;
    }
}
