// Stand-in for mobile_scanner's orientation update (Flutter plugin): hands a new orientation to the
// tracker's orientation callback (kind 29, the one kind posted).
package callbacks

import app.camera3.DisplayTracker

class RotationUpdate(val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() {
        (target as DisplayTracker).orientationCallback?.invoke(value)
    }
}
