// Stand-in for androidx.browser's CustomTabsIntent.Api36Impl (background interaction of the tab).
// The API 36 member is not in the API 35 classes this builds against; it is never reached here.
package app.api36

import android.app.ActivityOptions

object Compat {
    @JvmStatic
    fun setBackgroundInteraction(options: ActivityOptions, enabled: Boolean) {}
}
