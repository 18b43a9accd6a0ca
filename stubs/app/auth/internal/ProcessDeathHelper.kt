// Stand-in for firebase-auth's process-death helper: the saved sign-in state and when it was last seen.
package app.auth.internal

import android.content.SharedPreferences

class ProcessDeathHelper {
    @JvmField
    var lastSeen = 0L

    companion object {
        @JvmField
        val DEFAULT = ProcessDeathHelper()

        @JvmStatic
        fun clearPrefs(prefs: SharedPreferences) {
            prefs.edit().clear().apply()
        }
    }
}
