// Stand-in for androidx.browser's ICustomTabsCallback binder that a custom-tabs session hands over.
package app.browser

import android.os.Binder

class SessionBinder : Binder()
