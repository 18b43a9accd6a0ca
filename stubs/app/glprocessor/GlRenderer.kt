// Stand-in for CameraX's OpenGlRenderer: GL is a device's; it is initialized once, for a dynamic range.
package app.glprocessor

import app.camerainfo.RangeSpec

class GlRenderer {
    var dynamicRange: RangeSpec? = null

    fun initialize(range: RangeSpec) {
        check(dynamicRange == null) { "OpenGlRenderer is already initialized." }
        dynamicRange = range
    }
}
