// Stand-in for CameraX camera-pipe: the camera backends.
package frames

import pipecompat.CameraBackend

class Backends(@JvmField val defaultBackend: CameraBackend?)
