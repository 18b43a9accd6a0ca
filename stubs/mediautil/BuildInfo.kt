// Stand-in for Media3's Util.DEVICE_DEBUG_INFO.
package mediautil

import android.os.Build

object BuildInfo {
    @JvmField
    val deviceSummary = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, ${Build.VERSION.SDK_INT}"
}
