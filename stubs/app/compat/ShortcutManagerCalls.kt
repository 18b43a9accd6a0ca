// Stand-in for androidx.core's ShortcutManagerCompat API 26 call: asks the launcher to pin.
package app.compat

import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager

object ShortcutManagerCalls {
    fun requestPin(manager: ShortcutManager?, shortcut: ShortcutInfo): Boolean = manager!!.requestPinShortcut(shortcut, null)
}
