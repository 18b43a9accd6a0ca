// Stand-in for androidx.browser's CustomTabsSession: the browser's component and the session's
// callback binder.
package app.tabs

import android.content.ComponentName
import app.browser.SessionBinder

class SessionConfig(val component: ComponentName, val session: SessionBinder)
