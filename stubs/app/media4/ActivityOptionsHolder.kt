// Stand-in for androidx.browser's CustomTabsIntent: the launch intent and the options bundle it is
// started with.
package app.media4

import android.content.Intent
import android.os.Bundle

class ActivityOptionsHolder(val kind: Int, @JvmField val intent: Intent, @JvmField val startAnimationBundle: Bundle?)
