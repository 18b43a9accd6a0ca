// Stand-in for CameraX's RotationProvider: an orientation listener that tells its listeners the
// display rotation.
package camera

import android.view.OrientationEventListener

class RotationProvider(val orientationListener: OrientationEventListener) {
    val lock = Any()
    val listeners = HashMap<Any, Any>()
    var rotation = 0
}
