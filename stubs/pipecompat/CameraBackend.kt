// Stand-in for CameraX camera-pipe: a camera backend, its devices and the controllers it made.
package pipecompat

import links.Link
import pipe.CameraDevices

class CameraBackend(@JvmField val devices: CameraDevices, @JvmField val link: Link) {
    @JvmField
    val lock = Any()

    @JvmField
    val controllers: MutableCollection<CameraController> = ArrayList()
}
