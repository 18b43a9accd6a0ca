// Stand-in for androidx.core's ShortcutManagerCompat under the name the tree calls it by
// (setDynamic is setDynamicShortcuts, isPinSupported isRequestPinShortcutSupported); it hands the calls to the real class.
package app.shortcut

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

object ShortcutManager2 {
    fun setDynamic(context: Context, shortcuts: List<ShortcutInfoCompat>) =
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)

    fun isPinSupported(context: Context) = ShortcutManagerCompat.isRequestPinShortcutSupported(context)
}
