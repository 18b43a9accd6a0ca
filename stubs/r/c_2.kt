// Stand-in for androidx.browser's CustomTabsServiceConnection (obfuscated): a ServiceConnection that
// keeps the application context (a) it was bound from.
package r

import android.content.Context
import android.content.ServiceConnection

abstract class c_2 : ServiceConnection {
    @JvmField
    var a: Context? = null
}
