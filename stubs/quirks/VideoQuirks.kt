// Stand-in for CameraX video's DeviceQuirks: all is the device's quirks (those of DeviceQuirks) as
// a set looked up by class.
package quirks

import camera.QuirkSet

object VideoQuirks {
    val all get() = QuirkSet(DeviceQuirks.all)
}
