// Stand-in for CameraX camera-pipe: a device state that may name its camera.
package app.devicestate

import app.camera2.CameraId

class DeviceStateForOptionalId(val cameraId: CameraId?) : DeviceState()
