// Stand-in for androidx.browser's CustomTabsIntent.Api34Impl: the launch options do not share the
// app's identity (the builder's default).
package app.api34

import android.app.ActivityOptions

object Compat {
    @JvmStatic
    fun configure(options: ActivityOptions) {
        options.setShareIdentityEnabled(false)
    }
}
