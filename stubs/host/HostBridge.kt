// Stand-in for androidx.fragment's FragmentHostCallback: the host that fragments are attached to.
package host

import app.ui.FragmentHostContext

open class HostBridge(val context: FragmentHostContext)
