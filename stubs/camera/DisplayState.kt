// Stand-in for CameraX's DisplayInfoManager: its lock and the display and size it caches.
package camera

import android.util.Size
import android.view.Display

class DisplayState {
    @JvmField val lock = Any()
    @JvmField var cachedDisplay: Display? = null
    @JvmField var cachedSize: Size? = null
}
