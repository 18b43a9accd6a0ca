// Stand-in for mobile_scanner's display listener owner (Flutter plugin): the default display, the
// orientation last seen (the display rotation) and the callbacks for rotation and orientation.
package app.camera3

import android.content.Context
import android.view.Display
import android.view.WindowManager
import tasks.ValueListener

class DisplayTracker(private val context: Context) {
    @JvmField var rotationCallback: ValueListener? = null
    @JvmField var orientationCallback: ValueListener? = null
    @JvmField var lastOrientation = readOrientation()

    fun getDisplay(): Display = context.getSystemService(WindowManager::class.java)!!.defaultDisplay

    fun readOrientation(): Int = getDisplay().rotation
}
