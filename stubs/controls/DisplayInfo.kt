// Stand-in for CameraX camera-pipe-integration: the display info, one per context.
package controls

import android.content.Context

class DisplayInfo(@JvmField val context: Context) {
    class Factory {
        fun getInstance(context: Context) = DisplayInfo(context)
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
