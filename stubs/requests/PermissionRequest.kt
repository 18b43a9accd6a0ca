// Stand-in for a permission plugin's permission request: holds the result factory and the context.
package requests

import android.content.Context
import results.ResultFactory

class PermissionRequest(@JvmField val holder: Holder) {
    class Holder(@JvmField val factory: ResultFactory, @JvmField val context: Context)
}
